package com.allerio.android.fragments.activitystream;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamHost;
import com.allerio.android.activities.activitystream.activities.ActivityStreamDetailsActivity;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.fragments.base.ReplacableFragment;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The activity stream of one entity, as a tab of its details screen. It holds the online list
 * of the entity's posts and swaps to the stored (offline) list when the server can't be
 * reached, and back when the user pulls to refresh.
 */
public class ActivityStreamHostFragment extends Fragment implements ActivityStreamHost {

    private static final String ARG_ENTITY = "entity";
    private static final String ARG_ENTITY_ID = "entity_id";

    public static ActivityStreamHostFragment newInstance(final GenieEntity entity, final long entityId) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ENTITY, entity);
        args.putLong(ARG_ENTITY_ID, entityId);
        final ActivityStreamHostFragment fragment = new ActivityStreamHostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout frame = new FrameLayout(getActivity());
        frame.setId(R.id.screens_stream_container);
        return frame;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            switchToOnline();
        }
    }

    /**
     * The list arguments: the entity's posts only.
     */
    private Bundle getListArguments() {
        final Bundle args = new Bundle();
        args.putSerializable(ActivityStreamOnlineListFragment.EXTRA_MODE, ActivitystreamActivity.DISPLAY_MODES.ENTITY);
        args.putSerializable(ActivityStreamOnlineListFragment.EXTRA_ENTITYTYPE, getArguments().getSerializable(ARG_ENTITY));
        args.putLong(ActivityStreamOnlineListFragment.EXTRA_ENTITYID, getArguments().getLong(ARG_ENTITY_ID));
        return args;
    }

    private void showList(final Fragment list) {
        list.setArguments(getListArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.screens_stream_container, list).commitAllowingStateLoss();
    }

    @Override
    public void openActivityStreamDetailsActivity(final long id) {
        final Intent intent = new Intent(getActivity(), ActivityStreamDetailsActivity.class);
        intent.putExtra(ActivityStreamDetailsActivity.DETAIL_ID_EXTRA, id);
        startActivity(intent);
    }

    /**
     * Loads the posts again, for instance after the user posted about the entity.
     */
    public void refresh() {
        final Fragment list = getChildFragmentManager().findFragmentById(R.id.screens_stream_container);
        if (list instanceof ActivityStreamOnlineListFragment && list.isAdded()) {
            ((ActivityStreamOnlineListFragment) list).startPullToRefreshLiveSync(true);
        } else if (list instanceof ReplacableFragment && list.isAdded()) {
            ((ReplacableFragment) list).reloadData();
        }
    }

    @Override
    public void switchToOffline() {
        showList(new ActivityStreamCursorListFragment());
    }

    @Override
    public void switchToOnline() {
        showList(new ActivityStreamOnlineListFragment());
    }
}
