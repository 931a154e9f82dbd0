package com.allerio.android.fragments.activitystream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.allerio.android.activities.activitystream.ActivityStreamHost;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity.DISPLAY_MODES;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.adapters.newsandsocial.CardArrayAdapter;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.fragments.base.ReplacableFragment;
import com.allerio.android.ui.RefreshableListView;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.bl.favourites.FavouriteManager;
import com.ixnelio.android.bl.favourites.FavouriteUpdatedListener;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.repository.FavouriteActivityStreamPostRepository;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods.GetPostsJSONRequestParams;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.HeaderViewListener;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActivityStreamOnlineListFragment extends GenieBaseListFragment implements
		ActivityStreamAdapterCallback, RefreshableListView.onListRefreshListener, RefreshableListView.onListLoadMoreListener, OnRefreshListener, HeaderViewListener, ReplacableFragment {

	public static final String TAG = "ActivityStreamListFragment";

	/**********************************************************************
	 * Public Member Variables/Classes
	 **********************************************************************/
	public static final String EXTRA_ENTITYTYPE = "EXTRA_ENTITYTYPE";
	public static final String EXTRA_ENTITYID = "EXTRA_ENTITYID";
	public static final String EXTRA_MODE = "EXTRA_MODE";

	/**********************************************************************
	 * Private Member Variables
	 **********************************************************************/
	// List of currently loaded posts
	private ArrayList<ActivityStreamPost> postsArray;
	private ArrayList<ActivityStreamPost> myPostsArray;
	private ArrayList<ActivityStreamPost> favPostsArray;

	private CardArrayAdapter mAdapter;
	private NetworkDownloader mDownloader;
	private EndlessAdapter endlessAdapter;

	private DISPLAY_MODES mode;

	private PullToRefreshLayout mPullToRefreshLayout;

	private ViewFlipper flipper;

	// The endlessAdapter only loads elements missing in the list view. The
	// offset only ensures elements are not loaded twice.
	private int offset = 0;
	/**
	 * Page size for post requests
	 */
	private static final int JSON_REQUEST_LIMIT = 20;

	// Id of the logged in visitor, used to pick out MY POSTS.
	// A never registered user is identified by visitorId = -1
	private long authorVisitorId = -1;

	@Override
	public void LoadMore(RefreshableListView list) {
	}

	/**
	 * Synchronized because cacheInBackground and doInBackground call it from background threads,
	 * and only one downloader may be created.
	 */
	public synchronized NetworkDownloader getDownloader() {
		if (mDownloader == null) {
			mDownloader = new NetworkDownloader(getActivity());
		}
		return mDownloader;
	}

	@Override
	public void Refresh(RefreshableListView list) {
	}

	/**
	 * In ENTITY mode deleteOthers is ignored and false is passed. The arguments must then hold
	 * EXTRA_ENTITYTYPE and EXTRA_ENTITYID. Other modes also pass the widget setting for hiding
	 * entity-related posts.
	 */
	private JSONArray syncPosts(int jsonLimit, int jsonOffset, boolean deleteOthers) {
		JSONArray array = null;
		if (mode == DISPLAY_MODES.ENTITY) {
			GenieEntity entityType = (GenieEntity) getArguments().getSerializable(EXTRA_ENTITYTYPE);
			long entityId = getArguments().getLong(EXTRA_ENTITYID);
			array = LiveSyncServiceStaticMethods.doActivityStreamPostSync(getActivity(), getDownloader(), jsonLimit, jsonOffset, false, Long.valueOf(getConfig().getNamespace()), entityType, entityId);
		} else {
			// Check if related posts should be hidden
			array = LiveSyncServiceStaticMethods.doActivityStreamPostSync(getActivity(), getDownloader(), jsonLimit, jsonOffset, deleteOthers, Long.valueOf(getConfig().getNamespace()), getConfig().getWidgets().getActivityStream().hideEntityRelatedPosts());
		}

		return array;
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		postsArray = new ArrayList<ActivityStreamPost>();
		myPostsArray = new ArrayList<ActivityStreamPost>();
		favPostsArray = new ArrayList<ActivityStreamPost>();

		if (getArguments() != null && getArguments().containsKey(EXTRA_MODE)) {
			mode = (DISPLAY_MODES) getArguments().getSerializable(EXTRA_MODE);
		} else {
			mode = DISPLAY_MODES.ALL;
		}

		// Register live sync response broadcast
		IntentFilter intentFilter = new IntentFilter();
		// This action must match the string checked in mLssReceiver.onReceive.
		intentFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLssReceiver, intentFilter);

		// Request a live sync of the favourite posts
		ServiceManager.doSyncLiveData(getActivity(), "favouriteactivitystreamposts");

		// The adapter holds the postsArray reference itself, so clearing or adding to postsArray
		// and then notifying updates the list. setDisplayMode swaps in the other lists.
		mAdapter = new CardArrayAdapter(getActivity(), -1, -1, postsArray, this);
		endlessAdapter = new EndlessAdapter(mAdapter) {
			ArrayList<ActivityStreamPost> newPosts = null;
			// The offset newPosts were fetched from. A refresh started meanwhile has moved offset
			// and lists those posts itself, so the page is then dropped.
			int newPostsOffset;
			// Nothing in this adapter sets this to true, so paged fetches are synced and persisted
			// without deleting other stored posts.
			boolean deleteOthers = false;

			@Override
			protected void appendCachedData() {
				// EndlessAdapter calls this only after cacheInBackground returned true. The new
				// posts are also sorted into the favourite and own lists, so that switching
				// display mode shows them.
				if (newPostsOffset != offset) {
					return;
				}
				postsArray.addAll(newPosts);
				for (ActivityStreamPost post : newPosts) {
					if (post.isFav()) {
						favPostsArray.add(post);
					}

					// If visitor is the author of this post
					if (post.getAuthorId() == authorVisitorId) {
						myPostsArray.add(post);
					}
				}

				mAdapter.notifyDataSetChanged();

				// Advances the paging cursor by the number of posts just fetched. In FAV or MINE
				// mode a full batch is 400, so offset goes from 20 to 420 and the next page starts
				// after them.
				offset += newPosts.size();
			}

			@Override
			protected boolean cacheInBackground() {
				boolean result;
				int jsonLimit = JSON_REQUEST_LIMIT;

				// Favourite and own posts are filtered locally, so fetch a
				// larger batch for those modes
				if (mode == DISPLAY_MODES.FAV || mode == DISPLAY_MODES.MINE)
					jsonLimit = JSON_REQUEST_LIMIT * 20;

				newPostsOffset = offset;
				newPosts = LiveSyncServiceStaticMethods.parsePostsFromJSON(syncPosts(jsonLimit, newPostsOffset, deleteOthers));
				updateFavouritePosts(newPosts);

				// Check for no posts
				if (mode == DISPLAY_MODES.FAV && getFavouritePostIds().size() == 0) {
					setEmptyText(R.string.message_you_have_not_added_any_fav_activity_stream_posts);
					result = false;

				} else if (newPosts != null && newPosts.size() != 0) {

					try {
						// A failed persist is only printed, and the posts are still appended
						// because result stays true.
						LiveSyncServiceStaticMethods.persistActivityStreamPosts(GenieActivityStaticMethods.getDataStore(getActivity()).getDB().getWritableDatabase(), getActivity(), newPosts,
								false, getConfig().getNamespace());
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.info("^ ActivityStreamOnlineListFragment cacheInBackground true");

					result = true;
				} else {
					Log.info("^ ActivityStreamOnlineListFragment cacheInBackground false no posts");

					if (mode == DISPLAY_MODES.FAV) {
						setEmptyText(R.string.message_you_have_not_added_any_fav_activity_stream_posts);
					} else if (mode == DISPLAY_MODES.MINE) {
						setEmptyText(R.string.message_you_have_not_created_any_activity_stream_posts);

						return false;
					} else {
						setEmptyText(R.string.message_activity_stream_no_posts);
					}
					result = false;
				}

				return result;
			}

			@Override
			protected View getPendingView(ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so layout params come from the list when the row is
				// attached.
				View row = inflater.inflate(R.layout.list_item_endless, null);

				return (row);
			}
		};

		getListView().setAdapter(endlessAdapter);

		getListView().setFastScrollEnabled(true);

		// If sponsorship is enable, show the sponsor stuff
		if (getWidgetConfig().getActivityStream() != null && getWidgetConfig().getActivityStream().isSponsorDisplayed()) {

			// The advert is shown only when the host is an ActivitystreamActivity.
			if (getActivity() instanceof ActivitystreamActivity) {
				((ActivitystreamActivity) getActivity()).showAdvert();
			}
		}
		// flipper and mPullToRefreshLayout are set in onCreateView and onViewCreated, which run
		// before this, so the first load can use them.
		startPullToRefreshLiveSync(true);
	}

	@Override
	public void onClickAuthor(int cursorPosition) {

		getStreamHost().openActivityStreamDetailsActivity(cursorPosition);

	}

	@Override
	public void onClickCard(long id) {
		getStreamHost().openActivityStreamDetailsActivity(id);
	}

	private ActivityStreamHost getStreamHost() {
		// Prefers a parent fragment that implements ActivityStreamHost. Otherwise the activity
		// must implement it, or the cast throws ClassCastException.
		return (getParentFragment() != null) && (getParentFragment() instanceof ActivityStreamHost) ? (ActivityStreamHost) getParentFragment() : (ActivityStreamHost) getActivity();
	}

	@Override
	public void onClickFavourite(boolean currentState, long id) {
		ActivityStreamPost post = null;
		for (ActivityStreamPost temp : postsArray) {
			// Only the first post with a matching id is handled.
			if (temp.id != id)
				continue;

			post = temp;
			// A visitor who is not signed in is sent to login with request code
			// LOGIN_REQUEST_ACTIVITY, and the favourite is not toggled.
			if (!VisitorLoginManager.isVisitorAuthenticated(getActivity())) {
				// navigate to login page
				Intent i = new Intent(getActivity(), LoginActivity.class);
				i.putExtra("is_home", false);
				startActivityForResult(i, LoginActivity.LOGIN_REQUEST_ACTIVITY);
			} else {
				boolean newState = !currentState;
				setFavourite(post.id, newState);
			}
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stream_main, container, false);

		flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);

		return rootView;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLssReceiver);
		super.onDestroy();

	}

	/**
	 * Any exception here is discarded. getString and the toasts can throw once the fragment is
	 * detached.
	 */
	private void onInitialLiveSyncFail() {
		// Take offline
		try {
			mPullToRefreshLayout.setRefreshComplete();

			if (NetworkUtils.isConnected(getActivity())) {
				UserNotificationManager.showToast(getActivity(), getString(R.string.webview_error_title_we_were_unable_to_access_the_server), UserNotificationManager.ToastType.FAILURE);
			} else {
				UserNotificationManager.showToast(getActivity(), getString(R.string.webview_error_title_you_are_currently_offline), UserNotificationManager.ToastType.FAILURE);
			}
			getStreamHost().switchToOffline();
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefreshStarted(View arg0) {
		startPullToRefreshLiveSync(false);
	}

	@Override
	public void onResume() {

		
		super.onResume();

	}

	@Override
	public void onShare(long itemId) {
		
		// The host activity must be a GenieBaseActivity, because its config supplies the namespace
		// for the share link.
		long namespace = ((GenieBaseActivity) getActivity()).getConfig().getNamespace();
		Log.debug("^ ACTIVITYSTREAMLISTFRAGMENT onShare: " + itemId);
		
		String shareUrl = String.format("%s/genieintents;appid=%s;" + "action=view;entitynamespace=activitystreamposts;" + "entityId=%s", 
				NetworkBase.getRestServer(getActivity()),
				Long.toString(namespace),
				Long.toString(itemId));
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
		
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
	}

	@Override
	public void onStateChanged(View arg0, int arg1) {
		Log.info("^ ACTIVITYSTREAMLISTFRAGMENT onStateChanged");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// First decide which view we want to be the scrollable view which is used 
		// to trigger the refresh
		ViewGroup viewGroup = (ViewGroup) view;
		mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());
		mPullToRefreshLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.light_gray));
		// Now setup the PullToRefreshLayout

		ActionBarPullToRefresh.from(getActivity())

				// We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
				.insertLayoutInto(viewGroup)

				// Here we mark just the ListView and it's Empty View as pullable
				// Note, that you should do this even if other views are scrollable as well, so that
				// the headers are correctly styled
				.theseChildrenArePullable(getListView(), getListView().getEmptyView())

				.listener(this)

				// We can now setup the PullToRefreshLayout
				.setup(mPullToRefreshLayout);
		mPullToRefreshLayout.setHeaderViewListener(this);

		// SETUP THE LIST EMPTY VIEW
		// Because it doesnt have the view and it gets inserted in the
		// PullToRefreshLayout, I need to dynamically insert the empty view
		TextView emptyText = new TextView(getActivity());
		((ViewGroup) getListView().getParent()).addView(emptyText);
		// A placeholder; each mode replaces it with its own message.
		emptyText.setText("It's empty!");
		emptyText.setPadding(15, 0, 15, 0);
		emptyText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		emptyText.setLayoutParams(params);

		// cacheInBackground and setDisplayMode cast the empty view to TextView, so it must stay a
		// TextView.
		getListView().setEmptyView(emptyText);

		// Runs before onActivityCreated starts the first load, so own posts can be matched against
		// the visitor id.
		refreshVisitorId();
	}

	public void refreshVisitorId() {
		// Fetch the logged in visitor
		VisitorGsonModel visitor = VisitorLoginManager.getVisitorRecord(getActivity());

		// With no visitor record, the id is set back to -1.
		if (visitor != null) {
			authorVisitorId = visitor.getId();
		} else {
			authorVisitorId = -1;
		}

		Log.info("^ ActivityStreamOnlineListFragment visitorId: " + authorVisitorId);
	}

	private void forceRefreshFavouritePostsFromDb(){
		// Clears the cache so the next getFavouritePostIds call reads the repository again.
		mFavouritePosts = null;
	}
	
	private List<Long> mFavouritePosts;
	/**
	 * Cached after the first repository read until forceRefreshFavouritePostsFromDb clears it.
	 */
	private List<Long> getFavouritePostIds(){
		if(mFavouritePosts==null){
		FavouriteActivityStreamPostRepository repo = getProvider(FavouriteActivityStreamPostRepository.class);
		mFavouritePosts = repo.getFavouritedPostIds();
		}
				return mFavouritePosts;
	}
	
	private void updateFavouritePosts(List<ActivityStreamPost> posts){
		List<Long> favPostIds = getFavouritePostIds();
		for(ActivityStreamPost post : posts)
		{
			post.setFav(favPostIds.contains(post.id));
		}
	}
	
	/**
	 * Broadcast Receiver that listens to live sync completed intents. An intent
	 * is broadcasted when a live sync completes. When it's a favourite
	 * related intent it refreshes the favourite state of the loaded posts.
	 */
	private final BroadcastReceiver mLssReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
				ArrayList<String> wrapper = intent.getStringArrayListExtra("com.allerio.android.EXTRA_ENTITIES_TO_SYNC");
				if (wrapper.contains("favouriteactivitystreamposts")) {
					//read new list from db
					forceRefreshFavouritePostsFromDb();
					
					// Update the favourite status of every post, if we have any posts
					if (postsArray != null) {
						updateFavouritePosts(postsArray);
						mAdapter.notifyDataSetChanged();
					}
					
					if (myPostsArray != null) {
						updateFavouritePosts(myPostsArray);
						mAdapter.notifyDataSetChanged();
					}

					// Only reload entire list if on fav display mod
					if (mode == DISPLAY_MODES.FAV) {
						// Only FAV mode reloads the whole list, so its contents follow the new
						// favourite state.
						startPullToRefreshLiveSync(false);
					}
				}
			}
		}
	};

	/**
	 * Shows the message when the list is empty. cacheInBackground runs on a background thread, so
	 * the text is set on the UI thread.
	 */
	private void setEmptyText(final int resId) {
		final TextView emptyText = (TextView) getListView().getEmptyView();
		final String text = getString(resId);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emptyText.setText(text);
			}
		});
	}

	public void setDisplayMode(DISPLAY_MODES newMode) {
		// Does nothing when the mode is unchanged. ALL and ENTITY keep whatever empty text was
		// last set.
		if (mode != newMode) {
			mode = newMode;
			switch (newMode) {
				case ALL: {
					mAdapter.updateData(postsArray);
					break;
				}
				case ENTITY: {
					mAdapter.updateData(postsArray);
					break;
				}
				case FAV: {
					TextView emptyText = (TextView) getListView().getEmptyView();
					emptyText.setText(getString(R.string.message_you_have_not_added_any_fav_activity_stream_posts));
					mAdapter.updateData(favPostsArray);
					break;
				}
				case MINE: {
					TextView emptyText = (TextView) getListView().getEmptyView();
					emptyText.setText(getString(R.string.message_you_have_not_created_any_activity_stream_posts));
					mAdapter.updateData(myPostsArray);
					break;
				}
				default: {
					break;
				}
			}
			// endlessAdapter wraps mAdapter, so the wrapper must also be told the data changed.
			endlessAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts a live sync request and expects to read back all the data
	 * 
	 * @param flipToSpinner Flick to 0 to display the spinner
	 */
	public void startPullToRefreshLiveSync(boolean flipToSpinner) {
		// Reset before the task is built, so the first request always starts at offset 0.
		offset = 0;

		if (flipToSpinner)
			flipper.setDisplayedChild(0);

		// The lists are emptied before the fetch, so the adapter shows nothing until onPostExecute
		// fills them again.
		postsArray.clear();
		myPostsArray.clear();
		favPostsArray.clear();
		mAdapter.notifyDataSetChanged();

		AsyncTaskUtils.execute(new GetNewPostsArrayAsyncTask(), new GetPostsJSONRequestParams(JSON_REQUEST_LIMIT, offset, false));
	}

	class GetNewPostsArrayAsyncTask extends AsyncTask<GetPostsJSONRequestParams, Void, ArrayList<ActivityStreamPost>> {

		@Override
		protected ArrayList<ActivityStreamPost> doInBackground(GetPostsJSONRequestParams... params) {
			try {
				// The refresh always asks the sync to delete others. Persisting uses the flag from
				// the request params, which startPullToRefreshLiveSync sets to false.
				JSONArray result = syncPosts(params[0].getJsonRequestLimit(), params[0].getJsonOffset(), true);
				if (result != null) {
					if (result.length() > 0) {

						final ArrayList<ActivityStreamPost> list = LiveSyncServiceStaticMethods.parsePostsFromJSON(result);
						updateFavouritePosts(list);
						
						try {
							LiveSyncServiceStaticMethods.persistActivityStreamPosts(
									GenieActivityStaticMethods.getDataStore(getActivity()).getDB().getWritableDatabase(),
									getActivity(), 
									list, 
									params[0].deleteOtherOnPersist(), 
									ActivityStreamOnlineListFragment.this.getConfig().getNamespace());
						} catch (Exception e) {
							Log.warn("^ ActivityStreamOnlineListFragment persistActivityStreamPosts failed");
							e.printStackTrace();
							
							// A null result means failure, and onPostExecute then switches to
							// offline.
							return null;
						}

						return list;
					} else {
						// An empty array is a success with no posts. The list is shown with its
						// empty view instead of going offline.
						return new ArrayList<ActivityStreamPost>();
					}
				}
			} catch (Exception e) {
				Log.err("^ ActivityStreamOnlineListFragment GetPosts returned null");
				e.printStackTrace();
				return null;
			}

			Log.warn("^ ActivityStreamOnlineListFragment GetPosts returned null");

			// This is reached only when the sync returned null, which is treated as failure like
			// the exceptions above.
			return null;
		}

		@Override
		protected void onCancelled() {
			// A cancelled task is handled like a failed fetch.
			onInitialLiveSyncFail();
		}

		@Override
		protected void onPostExecute(ArrayList<ActivityStreamPost> result) {

			// A null result switches the host to offline. A non-null result, even an empty one,
			// rebuilds all three lists from scratch.
			if (result == null) {
				onInitialLiveSyncFail();
			} else {
				postsArray.clear();
				myPostsArray.clear();
				favPostsArray.clear();
				postsArray.addAll(result);
				for (ActivityStreamPost post : result) {
					if (post.isFav()) {
						favPostsArray.add(post);
					}

					// If visitor is the author of this post
					if (post.getAuthorId() == authorVisitorId) {
						myPostsArray.add(post);
					}
				}
				
				// Equals the number of posts shown, even when the endless adapter appended a page
				// since the refresh reset offset to 0. For example, a first page of 20 posts
				// leaves offset at 20, and the endless adapter's next request starts there.
				offset = postsArray.size();
				mAdapter.notifyDataSetChanged();
				flipper.setDisplayedChild(1);
			}

			// Runs on both paths, so the pull-to-refresh header never stays spinning.
			mPullToRefreshLayout.setRefreshComplete();
		}
	}

	/**
	 * Favourites or unfavourites a post. The current state is
	 * not needed
	 * 
	 * @param postId ActivityStreamPost to set as favourite
	 * @param shouldFav Whether the post should be favourited
	 */
	private void setFavourite(final Long postId, boolean shouldFav) {

		FavouriteManager favManager = getProvider(FavouriteManager.class);
		favManager.setEntityFavourited(getActivity(), new FavouriteUpdatedListener() {
			@Override
			public void favouritingFinished(boolean isFavourited) {
				ActivityStreamPost favoritedPost = null;
				// The last match wins. If the post has gone from postsArray, for example after a
				// refresh, no list changes.
				for (ActivityStreamPost post: postsArray) {
					if (postId.equals(post.id)) {
						favoritedPost = post;
					}
				}
				
				if (favoritedPost != null) {
					if (isFavourited) {
						favPostsArray.add(favoritedPost);
					} else {
						favPostsArray.remove(favoritedPost);
					}
				
					favoritedPost.setFav(isFavourited);				
					
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void favouritingFailed() {
				UserNotificationManager.showToast(getActivity(), getString(R.string.webview_error_title_you_are_currently_offline), UserNotificationManager.ToastType.FAILURE);
			}
		},
				GenieEntity.ACTIVITYSTREAMPOST, postId, shouldFav);
	}

}
