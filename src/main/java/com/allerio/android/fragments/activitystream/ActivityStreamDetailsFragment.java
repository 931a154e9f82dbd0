/*
 * Shows one activity stream post with its comments, loads both off the UI thread and lets the
 * visitor act on them. onActivityCreated reads the post id and starts LoadTask. LoadTask fetches
 * the post, falling back to the stored copy, then its favourite flag and up to COMMENT_LIMIT
 * comments; on the UI thread it binds the post into the list header and fills the comment adapter.
 * Commenting and deleting go through RequestTask, favouriting through the favourite manager; each
 * then records the change in a shared result intent and reloads or rebinds. Loading writes into
 * mHeader and mCommentsAdapter, so the views must exist before it starts.
 */
package com.allerio.android.fragments.activitystream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.allerio.android.activities.activitystream.activities.ActivityStreamDetailsActivity;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.activitystream.activities.FullScreenCarouselActivity;
import com.allerio.android.activities.activitystream.activities.ReportActivityStreamActivity;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.adapters.entity.EntityWrapperAdapter;
import com.allerio.android.adapters.entity.genericviewholders.DeletableViewHolder;
import com.allerio.android.adapters.newsandsocial.CardArrayAdapter;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.bl.favourites.FavouriteManager;
import com.ixnelio.android.bl.favourites.FavouriteUpdatedListener;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.repository.FavouriteActivityStreamPostRepository;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamComment;
import com.ixnelio.common.db.model.ActivityStreamPost;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.utils.date.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity stream post (DETAIL_ID_EXTRA) with its photos, linked item and comments. The post is
 * fetched from the server, or taken from the stored stream when offline (without photos or linked
 * item); comments need the server. A photo opens the gallery at it, the linked item its screen.
 * The visitor can favourite, share and report the post, delete their own post or comments, and
 * comment.
 * Changes are reported back to the stream through the activity result, so it can refresh.
 */
public class ActivityStreamDetailsFragment extends Fragment implements ActivityStreamAdapterCallback,
        DeletableViewHolder.DeleteRequestedListener {

    /**
     * Appended to the current server. Posting a comment uses it as is; deleting one adds "/" and
     * the comment id.
     */
    private static final String COMMENTS_ENDPOINT = "/secure/rest/activitystreamcomments";
    /**
     * Content type of the JSON body sent when posting a comment.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Lines of a post shown until it is expanded. */
    private static final int COLLAPSED_LINES = 6;
    /** Most comments fetched for a post. */
    private static final int COMMENT_LIMIT = 100;

    /**
     * Read from the arguments in onActivityCreated, -1 when absent. Every request and click on
     * this screen uses this id.
     */
    private long mPostId;
    /**
     * Null until the first load completes. It is set only in LoadTask.onPostExecute on the UI
     * thread, so click handlers check it first.
     */
    private ActivityStreamPost mPost;
    private View mHeader;
    private EditText mCommentField;
    private EntityWrapperAdapter mCommentsAdapter;
    private boolean mExpanded = false;
    /**
     * One intent collects all results. Its extras accumulate, so the stream sees every kind of
     * change made during the visit, not only the last one.
     */
    private final Intent mResult = new Intent();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.screens_fragment_stream_details, container, false);
        mCommentField = (EditText) view.findViewById(R.id.edit_body);
        // Inflated without a parent so it can be added as a list header. It stays invisible until
        // bindPost has filled it, so empty fields are not shown while loading.
        mHeader = inflater.inflate(R.layout.screens_stream_details_header, null);
        mHeader.setVisibility(View.INVISIBLE);

        final AppConfig config = getConfig();
        mCommentsAdapter = new EntityWrapperAdapter(getActivity(), new ArrayList<EntityWrapper>(), config,
                config.getNamespace(), this);

        final ListView list = (ListView) view.findViewById(android.R.id.list);
        // Added before setAdapter, which older platform versions require, and marked not
        // selectable, so it scrolls with the comments without acting as a list item.
        list.addHeaderView(mHeader, null, false);
        list.setAdapter(mCommentsAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so loading starts only once the header and
        // adapter that LoadTask writes into exist.
        mPostId = getArguments().getLong(ActivityStreamDetailsActivity.DETAIL_ID_EXTRA, -1);
        load();
    }

    private AppConfig getConfig() {
        return GenieActivityStaticMethods.getDataStore(getActivity()).getConfig(getActivity(), false);
    }

    private void load() {
        // The task does its network and database work with the application context, which outlives
        // the activity.
        AsyncTaskUtils.execute(new LoadTask(getActivity().getApplicationContext(), mPostId));
    }

    /**
     * Tells the stream, through the activity result, what changed here.
     */
    private void reportChange(final String change) {
        // Each change is a boolean extra named after the change, set on the same intent, so
        // repeating a change of one kind is harmless.
        mResult.putExtra(change, true);
        // setResult is called after each change, so the screen returns the latest set of extras
        // when it closes.
        getActivity().setResult(Activity.RESULT_OK, mResult);
    }

    private boolean ensureLoggedIn() {
        final boolean loggedIn = VisitorLoginManager.isVisitorAuthenticated(getActivity());
        // When the visitor is not signed in, this opens the login screen and returns false. The
        // caller drops the action instead of waiting for the login.
        if (!loggedIn) {
            final Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("is_home", false);
            startActivity(intent);
        }
        return loggedIn;
    }

    private void bindPost() {
        final View card = mHeader.findViewById(R.id.screens_card);
        // Filled by the shared card binder with this fragment as the callback, so the card's
        // clicks land in the handlers below.
        CardArrayAdapter.bindCard(card, this, mPostId, mPost.author_name, mPost.author_imageUrl, mPost.message,
                mPost.timestamp, mPost.noComments == null ? 0 : mPost.noComments, mPost.isFav());

        final TextView text = (TextView) card.findViewById(R.id.text);
        // bindCard leaves the line limit alone, so it is set here from mExpanded. Binding again
        // after a favourite keeps the expanded state.
        text.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onExpand(v);
            }
        });

        final LinearLayout photos = (LinearLayout) mHeader.findViewById(R.id.screens_photos);
        // Thumbnails are cleared first because bindPost runs again after each favourite and each
        // reload.
        photos.removeAllViews();
        for (int i = 0; i < mPost.photos.size(); i++) {
            // A final copy of the index for the listener, which opens the gallery with the whole
            // photo list at the tapped photo.
            final int position = i;
            final ImageView photo = ActivityStreamPostFragment.newThumbnail(getActivity());
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = new Intent(getActivity(), FullScreenCarouselActivity.class);
                    intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO, mPost.photos);
                    intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO_POSITION, position);
                    startActivity(intent);
                }
            });
            photos.addView(photo);
            ImageLoader.getInstance().displayImage(mPost.photos.get(i), photo);
        }

        final TextView linked = (TextView) mHeader.findViewById(R.id.screens_linked_item);
        linked.setText(mPost.associatedData_name);
        // The link shows only when the post has a linked entity type. Its entity type and id are
        // read when it is tapped.
        linked.setVisibility(mPost.associatedData_entityName != null ? View.VISIBLE : View.GONE);
        linked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Navigation.navigateTo(getActivity(), GenieIntentFactory.getEntityDetailsIntent(getActivity(),
                        GenieEntity.fromString(mPost.associatedData_entityName), mPost.associatedData__id, null));
            }
        });

        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(getActivity());
        // Delete shows only when the signed-in user's id equals the post's author id; when signed
        // out it is hidden.
        final boolean isMine = creds != null && creds.getUserId() == mPost.getAuthorId();
        mHeader.findViewById(R.id.screens_delete_post).setVisibility(isMine ? View.VISIBLE : View.GONE);
        mHeader.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------------------------------
    //   Actions forwarded by the activity (layout onClick handlers)
    // ---------------------------------------------------------------------------------------

    public void onAddCommentClick(final View v) {
        // Blank or whitespace-only comments are dropped before the login check, so they never open
        // the login screen.
        final String message = mCommentField.getText().toString().trim();
        if (message.length() == 0 || !ensureLoggedIn()) {
            return;
        }

        final JSONObject comment = new JSONObject();
        try {
            comment.put("message", message);
            comment.put("activityStreamPost", mPostId);
        } catch (final JSONException e) {
            return;
        }

        // The button stays disabled until the reply, so a double tap cannot send the same comment
        // twice. onDone enables it again whether or not the request succeeded.
        v.setEnabled(false);
        final Context context = getActivity().getApplicationContext();
        AsyncTaskUtils.execute(new RequestTask() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                return send(context, new Request.Builder()
                        .url(getServer(context) + COMMENTS_ENDPOINT)
                        .post(RequestBody.create(JSON, comment.toString())));
            }

            @Override
            protected void onDone(final boolean success) {
                v.setEnabled(true);
                if (success) {
                    // After success the field is cleared and the post reloaded, so the new comment
                    // and the new count come from the server.
                    mCommentField.setText("");
                    reportChange(ActivitystreamActivity.ACTIVITYSTREAM_POST_CREATED);
                    load();
                }
            }
        });
    }

    public void onDeletePost() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.screens_delete_post_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        deletePost();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The namespace is read on the UI thread before the task starts, because getConfig needs the
     * activity.
     */
    private void deletePost() {
        final long namespace = getConfig().getNamespace();
        final Context context = getActivity().getApplicationContext();
        AsyncTaskUtils.execute(new RequestTask() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                try {
                    final boolean deleted = LiveSyncServiceStaticMethods.deletePost(mPostId, namespace);
                    // The stored copy is removed only after the server confirms, so stored lists
                    // stop showing the post.
                    if (deleted) {
                        GenieActivityStaticMethods.getDataStore(context).getDB().getWritableDatabase()
                                .delete(ActivityStreamPost.TABLE_NAME, "id=?", new String[]{String.valueOf(mPostId)});
                    }
                    return deleted;
                } catch (final IOException e) {
                    Log.warn("^ STREAM: delete failed " + e.getMessage());
                    return false;
                }
            }

            @Override
            protected void onDone(final boolean success) {
                if (success) {
                    reportChange(ActivitystreamActivity.ACTIVITYSTREAM_POST_DELETED);
                    // The screen closes because its post no longer exists; the result already
                    // tells the stream to refresh.
                    getActivity().finish();
                }
            }
        });
    }

    public void onExpand(final View v) {
        // The flag is toggled even when the view is not a TextView, so the next bindPost applies
        // the new state.
        mExpanded = !mExpanded;
        if (v instanceof TextView) {
            ((TextView) v).setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        }
    }

    public void onReportPost() {
        if (ensureLoggedIn()) {
            final Intent intent = new Intent(getActivity(), ReportActivityStreamActivity.class);
            intent.putExtra(ActivityStreamDetailsActivity.DETAIL_ID_EXTRA, mPostId);
            startActivity(intent);
        }
    }

    public void onViewPostOnline() {
        // Opens the share URL in a browser or any other app that handles it.
        Navigation.startActivityCarefully(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(getShareUrl(mPostId))));
    }

    private String getShareUrl(final long id) {
        // Built from the REST server and the event namespace, with the entity namespace fixed to
        // posts. For example, namespace 7 and post 42 give
        // "…;appid=7;action=view;entitynamespace=activitystreamposts;entityId=42".
        return String.format("%s/genieintents;appid=%s;action=view;entitynamespace=activitystreamposts;entityId=%s",
                NetworkBase.getRestServer(getActivity()), Long.toString(getConfig().getNamespace()), Long.toString(id));
    }

    // ---------------------------------------------------------------------------------------
    //   Clicks on the post card and on comments
    // ---------------------------------------------------------------------------------------

    @Override
    public void onClickAuthor(final int cursorPosition) {
        // The int argument is ignored and the author comes from the loaded post. Nothing happens
        // before the post has loaded or when it has no positive author id.
        if (mPost != null && mPost.getAuthorId() > 0) {
            Navigation.navigateTo(getActivity(),
                    GenieIntentFactory.getEntityDetailsIntent(getActivity(), GenieEntity.VISITOR, mPost.getAuthorId(), null));
        }
    }

    @Override
    public void onClickCard(final long id) {
        // The post is already shown in full here.
    }

    @Override
    public void onClickFavourite(final boolean currentState, final long id) {
        // Favouriting needs a signed-in visitor; otherwise only the login screen opens.
        if (!ensureLoggedIn()) {
            return;
        }
        // Asks for the opposite of the state the star showed. The listener then stores the state
        // the manager reports and binds the header again.
        AlleRioApplication.getObjectGraph().get(FavouriteManager.class).setEntityFavourited(getActivity(),
                new FavouriteUpdatedListener() {
                    @Override
                    public void favouritingFinished(final boolean isFavourited) {
                        // The reply may come after the fragment has been detached or before the
                        // post has loaded; in either case it is ignored.
                        if (mPost != null && isAdded()) {
                            mPost.setFav(isFavourited);
                            bindPost();
                            reportChange(ActivitystreamActivity.ACTIVITYSTREAM_POST_FAVOURITED);
                        }
                    }

                    @Override
                    public void favouritingFailed() {
                        UserNotificationManager.showToast(getActivity(),
                                getString(R.string.webview_error_title_you_are_currently_offline),
                                UserNotificationManager.ToastType.FAILURE);
                    }
                }, GenieEntity.ACTIVITYSTREAMPOST, id, !currentState);
    }

    @Override
    public void onShare(final long id) {
        // Shares the post's view URL as plain text through the system chooser.
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareUrl(id));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    @Override
    public void onDeleteRequested(final EntityWrapper comment) {
        // Taken before the dialog, so the task still has a context if the fragment is gone by the
        // time it runs.
        final Context context = getActivity().getApplicationContext();
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.screens_delete_comment_confirm)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        AsyncTaskUtils.execute(new RequestTask() {
                            @Override
                            protected Boolean doInBackground(final Void... params) {
                                // The comment is deleted on the server only. The list is then
                                // reloaded from the server rather than edited in place.
                                return send(context, new Request.Builder()
                                        .url(getServer(context) + COMMENTS_ENDPOINT + "/" + comment.getId())
                                        .delete());
                            }

                            @Override
                            protected void onDone(final boolean success) {
                                if (success) {
                                    reportChange(ActivitystreamActivity.ACTIVITYSTREAM_POST_CREATED);
                                    load();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---------------------------------------------------------------------------------------
    //   Loading and server requests
    // ---------------------------------------------------------------------------------------

    private static String getServer(final Context context) {
        // The reachability manager picks the server base URL that this screen's requests are sent
        // to.
        return ReachabilityManager.getInstance().getServer(context);
    }

    /**
     * Sends a request as the signed-in visitor of the current event; true for a 2xx reply.
     */
    private static boolean send(final Context context, final Request.Builder request) {
        // Every call adds a namespace header naming the current event and an authorization header
        // for the signed-in visitor.
        final long namespace = GenieActivityStaticMethods.getDataStore(context).getConfig(context, false).getNamespace();
        try {
            final Response response = new OkHttpClient().newCall(request
                    .addHeader("EGNAMESPACE", Long.toString(namespace))
                    .addHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(context))
                    .build()).execute();
            // Only the status is read, and the body is closed in every case so the connection is
            // released.
            try {
                return response.isSuccessful();
            } finally {
                response.body().close();
            }
        } catch (final IOException e) {
            Log.warn("^ STREAM: request failed " + e.getMessage());
            return false;
        }
    }

    /**
     * A request off the UI thread; a failure is shown as a toast.
     */
    private abstract class RequestTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected final void onPostExecute(final Boolean success) {
            // A result that arrives after the fragment has left its activity is dropped, onDone
            // included, because there is no activity left for a toast or a result.
            if (!isAdded()) {
                return;
            }
            if (!success) {
                UserNotificationManager.showToast(getActivity(), getString(R.string.screens_action_failed),
                        UserNotificationManager.ToastType.FAILURE);
            }
            // onDone runs for failures too, so subclasses can undo UI state such as a disabled
            // button.
            onDone(success);
        }

        protected abstract void onDone(boolean success);
    }

    /**
     * The post as stored by the stream lists, or null when it is not stored.
     */
    private static ActivityStreamPost readStoredPost(final Context context, final long id) {
        ActivityStreamPost post = null;
        final SQLiteDatabase db = GenieActivityStaticMethods.getDataStore(context).getDB().getReadableDatabase();
        // Reads the row the stream stores for this id. Only the fields the card shows, plus the
        // author's visitor id, are taken from it.
        final Cursor c = db.query(ActivityStreamPost.TABLE_NAME, null, "id=?", new String[]{String.valueOf(id)},
                null, null, null);
        if (c.moveToFirst()) {
            post = new ActivityStreamPost();
            post.id = id;
            post.message = c.getString(c.getColumnIndexOrThrow("message"));
            post.author_name = c.getString(c.getColumnIndexOrThrow("author_name"));
            post.author_imageUrl = c.getString(c.getColumnIndexOrThrow("author_imageUrl"));
            post.author_visitor = c.getLong(c.getColumnIndexOrThrow("author_visitor"));
            post.noComments = c.getLong(c.getColumnIndexOrThrow("noComments"));
            // Timestamps are stored as SQLite date strings and converted back here.
            post.timestamp = TimeFormatter.convertSqliteStringToDate(c.getString(c.getColumnIndexOrThrow("timestamp")));
        }
        // The cursor is closed whether or not a row was found.
        c.close();
        return post;
    }

    private class LoadTask extends AsyncTask<Void, Void, List<ActivityStreamComment>> {
        private final Context mContext;
        private final long mId;
        private ActivityStreamPost mLoadedPost;

        LoadTask(final Context context, final long id) {
            mContext = context;
            mId = id;
        }

        /**
         * Loads the post into mLoadedPost and returns the comments, or null when the server
         * could not be reached.
         */
        @Override
        protected List<ActivityStreamComment> doInBackground(final Void... params) {
            final NetworkDownloader downloader = new NetworkDownloader(mContext);
            final EGEntityFactory factory = new EGEntityFactory();

            // The server copy is preferred. Any unsuccessful result, such as offline or not found,
            // falls back to the stored post.
            final NetworkResultJsonContent postResult = downloader.getEntity(GenieEntity.ACTIVITYSTREAMPOST, mId);
            if (postResult.isSuccesful()) {
                mLoadedPost = (ActivityStreamPost) factory.createSyncableInstance(GenieEntity.ACTIVITYSTREAMPOST,
                        postResult.getJsonObject());
            } else {
                mLoadedPost = readStoredPost(mContext, mId);
            }
            if (mLoadedPost != null) {
                // The favourite flag comes from the local favourites repository for both sources,
                // not from the server reply.
                mLoadedPost.setFav(AlleRioApplication.getObjectGraph().get(FavouriteActivityStreamPostRepository.class)
                        .isFavourited(mId));
            }

            // Comments are fetched even when the post came from storage. The filter selects this
            // post's comments, at most COMMENT_LIMIT of them from offset 0.
            final NetworkResultJsonContent commentResult = downloader.getEntityCollection(
                    GenieEntity.ACTIVITYSTREAMCOMMENT, true, false, COMMENT_LIMIT, 0, "activityStreamPost=" + mId);
            if (!commentResult.isSuccesful()) {
                // Null, as opposed to an empty list, tells onPostExecute to show that comments are
                // unavailable rather than that there are none.
                return null;
            }

            final List<ActivityStreamComment> comments = new ArrayList<ActivityStreamComment>();
            final JSONArray array = ((GenieJsonArray) commentResult.getJsonArray()).getRawArray();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject json = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped instead of failing the whole list.
                if (json != null) {
                    comments.add((ActivityStreamComment) factory.createSyncableInstance(
                            GenieEntity.ACTIVITYSTREAMCOMMENT, GenieJsonObject.fromRaw(json)));
                }
            }
            return comments;
        }

        @Override
        protected void onPostExecute(final List<ActivityStreamComment> comments) {
            if (!isAdded()) {
                return;
            }
            // With neither a server copy nor a stored copy there is nothing to show, so the screen
            // closes with a toast.
            if (mLoadedPost == null) {
                UserNotificationManager.showToast(getActivity(), R.string.sorry_nothing_found,
                        UserNotificationManager.ToastType.FAILURE);
                getActivity().finish();
                return;
            }

            mPost = mLoadedPost;
            bindPost();

            final TextView status = (TextView) mHeader.findViewById(R.id.screens_comments_status);
            // The adapter is cleared on each load, so reloading after a new or deleted comment
            // replaces the list instead of adding to it.
            mCommentsAdapter.clear();
            if (comments == null) {
                status.setText(R.string.screens_comments_unavailable);
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
                mCommentsAdapter.append(EntityWrapperAdapter.wrapEntities(comments, getActivity()));
            }
        }
    }
}
