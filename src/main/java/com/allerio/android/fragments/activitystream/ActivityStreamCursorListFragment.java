/*
 * Shows activity stream posts as cards in a list, fed by an ActivityStreamLoader cursor that
 * covers either one entity (type and id taken from the arguments) or a display mode filtered by
 * the logged-in visitor. The loader runs under id 0 and is restarted on every resume, on a
 * favourite click and on a display mode change, and each restart calls onCreateLoader again. The
 * ViewFlipper shows child 0 while a load is pending and child 1 once the cursor is bound. Clicks
 * and refresh requests go to the parent fragment if it is an ActivityStreamHost, otherwise to the
 * activity.
 */
package com.allerio.android.fragments.activitystream;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.allerio.android.activities.activitystream.ActivityStreamHost;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity.DISPLAY_MODES;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.newsandsocial.CardCursorAdapter;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.fragments.base.ReplacableFragment;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.loaders.ActivityStreamLoader;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.HeaderViewListener;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Hold the Activity Stream
 */
public class ActivityStreamCursorListFragment extends GenieBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, ActivityStreamAdapterCallback, OnRefreshListener, HeaderViewListener, ReplacableFragment {
    public static final String TAG = "ActivityStreamListFragment";

    // Extras
    public static final String EXTRA_ENTITYTYPE = "EXTRA_ENTITYTYPE";
    /**
     * Read only in ENTITY mode; getLong yields 0 when the key is absent.
     */
    public static final String EXTRA_ENTITYID = "EXTRA_ENTITYID";
    /**
     * Holds a serialized DISPLAY_MODES value that takes precedence over any mode set earlier
     * through setDisplayMode.
     */
    public static final String EXTRA_MODE = "EXTRA_MODE";

    // Display mode.
    private DISPLAY_MODES mDisplayMode;
    /**
     * Recomputed on each non-entity loader creation; -1 means no visitor is logged in.
     */
    private long authorVisitorId = -1;

    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Child 0 is the loading state and child 1 the list content.
     */
    private ViewFlipper flipper;
    private CardCursorAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no cursor and receives this fragment as its callback for card,
        // author, favourite and share events.
        mAdapter = new CardCursorAdapter(getActivity(), null, 0, this);
        setListAdapter(mAdapter);

        // Without EXTRA_MODE, a mode already set through setDisplayMode is kept; otherwise ALL is
        // used.
        if (getArguments() != null && getArguments().containsKey(EXTRA_MODE)){
            mDisplayMode = (DISPLAY_MODES) getArguments().getSerializable(EXTRA_MODE);
        } else {
            if (mDisplayMode == null) {
                mDisplayMode = DISPLAY_MODES.ALL;
            }
        }
        // Depends on the empty TextView that onViewCreated installs, which runs before
        // onActivityCreated.
        setEmptyText();
        getListView().setFastScrollEnabled(true); // Show the fast scroll indicator.
        // The advert is shown only when the activity stream config exists, its sponsor flag is
        // set, and the host is an ActivitystreamActivity.
        if(getWidgetConfig().getActivityStream() != null && getWidgetConfig().getActivityStream().isSponsorDisplayed() && getActivity() instanceof ActivitystreamActivity){
            ((ActivitystreamActivity) getActivity()).showAdvert();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stream_main, container, false);
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args parameters are ignored, and state is read from fields and
        // getArguments().
        flipper.setDisplayedChild(0);
        if (mDisplayMode == DISPLAY_MODES.ENTITY) {
            GenieEntity entityType = (GenieEntity) getArguments().getSerializable(EXTRA_ENTITYTYPE);
            // The entity type comes from EXTRA_ENTITYTYPE as a serialized GenieEntity.
            long entityId = getArguments().getLong(EXTRA_ENTITYID);

            return new ActivityStreamLoader(
                getActivity(),
                getDataStore(getActivity()).getDB(),
                entityType,
                entityId
            );
        }
        // With no logged-in visitor, authorVisitorId is set back to -1.
        VisitorGsonModel visitorRecord = VisitorLoginManager.getVisitorRecord(getActivity());
        if(visitorRecord != null){
            authorVisitorId = visitorRecord.getId();
        } else {
            authorVisitorId = -1;
        }
        // The first id is fixed at -1L, so the mode and the visitor id decide which posts are
        // loaded.
        return new ActivityStreamLoader(
            getActivity(),
            getDataStore(getActivity()).getDB(),
                -1L,
                authorVisitorId,
                mDisplayMode
        );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor detaches the cursor without closing it, leaving it to the loader that owns
        // it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Reveals the list before binding, so an empty result shows the empty view rather than the
        // loading child.
        flipper.setDisplayedChild(1);
        mAdapter.changeCursor(data);
    }

    @Override
    public void onClickCard(long cursorPosition) {
        getStreamHost().openActivityStreamDetailsActivity(cursorPosition);
    }

    @Override
    public void onClickAuthor(int cursorPosition) {
        // Author taps open the same details screen as card taps, and the int position widens to
        // long.
        getStreamHost().openActivityStreamDetailsActivity(cursorPosition);
    }

    /**
     * @return the activity stream host. The parent fragment if available else the activity itself.
     */
    private ActivityStreamHost getStreamHost() {
        // The parent is used only if it implements the host interface; otherwise the activity is
        // cast, which throws ClassCastException if it is not a host.
        return getParentFragment() != null
                && getParentFragment() instanceof ActivityStreamHost? (ActivityStreamHost)getParentFragment() : (ActivityStreamHost)getActivity();
    }

    @Override
    public void onClickFavourite(boolean currentState, long id) {
        // The favourite state and id are ignored, and the whole stream is reloaded.
        reloadData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated fragment_stream_main root must be a ViewGroup for the pull-to-refresh
        // layout to be inserted into it.
        ViewGroup viewGroup = (ViewGroup) view;

        // As we're using a ListFragment we create a PullToRefreshLayout manually
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());
        mPullToRefreshLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray));

        // Makes both the list and its current empty view pullable, with this fragment receiving
        // onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity())
                .insertLayoutInto(viewGroup)
                .theseChildrenArePullable(getListView(),getListView().getEmptyView())
                .listener(this)
                .setup(mPullToRefreshLayout);

        // Listen for header view state changes
        mPullToRefreshLayout.setHeaderViewListener(this);

        // This TextView becomes the list's empty view, and its placeholder text is replaced by
        // setEmptyText.
        View v = new TextView(getActivity());
        ((ViewGroup)getListView().getParent()).addView(v);
        ((TextView)v).setText("It's empty!");
        ((TextView)v).setPadding(15,0,15,0);
        ((TextView)v).setGravity(Gravity.CENTER);

        // FrameLayout params presume that the list's parent is a FrameLayout.
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.CENTER;
        v.setLayoutParams(fParams);

        getListView().setEmptyView(v);
    }

    @Override
    public void reloadData(){
        // Restarting discards any pending load and calls onCreateLoader again, so the mode and
        // visitor are read afresh.
        getLoaderManager().restartLoader(0, getArguments(), this);
    }

    @Override
    public void onResume(){
        // Runs on every resume, so changes made on other screens, such as login or edits, show up
        // on return.
        getLoaderManager().restartLoader(0, getArguments(), this);
        super.onResume();
    }

    @Override
    public void onShare(long id) {
        // Casting to GenieBaseActivity requires the fragment to be hosted by one.
        long namespace = ((GenieBaseActivity) getActivity()).getConfig().getNamespace();
        Log.debug("^ ACTIVITYSTREAMLISTFRAGMENT onShare: " + id);

        // For example, namespace 7 and id 42 give "<rest
        // server>/genieintents;appid=7;action=view;entitynamespace=activitystreamposts;entityId=42".
        String shareString = String.format("%s/genieintents;appid=%s;action=view;entitynamespace=activitystreamposts;entityId=%s",
                NetworkBase.getRestServer(getActivity()),
                Long.toString(namespace),
                Long.toString(id));

        // Sends the link as plain text through a chooser titled with the share string.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }

    @Override
    public void onStateChanged(View v, int state) {
        Log.info("^ ACTIVITYSTREAMLISTFRAGMENT onStateChanged");
    }

    @Override
    public void onRefreshStarted(View view) {
        // Tell the host to switch to online mode
        getStreamHost().switchToOnline();
        // The refresh indicator is cleared at once, so it does not wait for any data that
        // switchToOnline triggers.
        mPullToRefreshLayout.setRefreshComplete();
    }

    private void setEmptyText() {
        // FAV and MINE get their own messages, and every other mode, ALL and ENTITY included, gets
        // the general one.
        if (mDisplayMode == DISPLAY_MODES.FAV) {
            ((TextView)getListView().getEmptyView()).setText(getString(R.string.message_you_have_not_added_any_fav_activity_stream_posts));
        } else if (mDisplayMode == DISPLAY_MODES.MINE) {
            ((TextView)getListView().getEmptyView()).setText(getString(R.string.message_you_have_not_created_any_activity_stream_posts));
        } else {
            ((TextView)getListView().getEmptyView()).setText(getString(R.string.message_activity_stream_no_posts));
        }
    }

    public void setDisplayMode(DISPLAY_MODES displayMode) {
        mDisplayMode = displayMode;
        // Before the fragment is attached, only the field is set, and onActivityCreated uses it
        // later when the arguments carry no EXTRA_MODE.
        if(isAdded()) {
            getLoaderManager().restartLoader(0, getArguments(), this);
            setEmptyText();
        }
    }
}
