/*
 * Main activity stream screen. A dropdown in the action bar chooses among all, favourite, own and
 * entity posts, and the choice is applied to whichever list fragment fills the container. The
 * online list is put in on the first resume, and the host callbacks can swap it for an offline
 * list and back; onlineMode records which one is current. Posting and "My Posts" need a logged-in
 * visitor. Login results come either as activity results or as local broadcasts, and post and
 * detail results refresh the online list or switch back to it.
 */
package com.allerio.android.activities.activitystream.activities;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamHost;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.fragments.activitystream.ActivityStreamCursorListFragment;
import com.allerio.android.fragments.activitystream.ActivityStreamOnlineListFragment;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.security.VisitorLoginManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivitystreamActivity extends GenieBaseActivity implements ActivityStreamHost, ActionBar.OnNavigationListener
{
    /**
     * Result extras read when a details screen closes. The details activity sets POST_CREATED.
     */
    public static final String ACTIVITYSTREAM_POST_ID = "ACTIVITYSTREAM_POST_ID";
    public static final String ACTIVITYSTREAM_POST_CREATED = "ACTIVITYSTREAM_POST_CREATED";
    public static final String ACTIVITYSTREAM_POST_DELETED = "ACTIVITYSTREAM_POST_DELETED";
    public static final String ACTIVITYSTREAM_POST_FAVOURITED = "ACTIVITYSTREAM_POST_FAVOURITED";

    public static final String LSS_FAILED_MSG = "LSS_FAILED_MSG";

    /**
     * Request codes passed to startActivityForResult. They pick the branch in onActivityResult.
     */
    public static final int OPEN_DETAIL = 343;
    public static final int POST_REQUEST_CODE = 344;

    public static final int LOGIN_TO_POST = 345;
    public static final int LOGIN_TO_VIEW_MY_POSTS = 346;

    private SpinnerAdapter mSpinnerAdapter;

    /**
     * True while the online fragment is current. It is set by onResume, switchToOnline and
     * switchToOffline, and it decides which fragment receives refreshes and display modes.
     */
    private AtomicBoolean onlineMode;

    private ActivityStreamOnlineListFragment fragOnline;
    private ActivityStreamCursorListFragment fragOffline;
    /**
     * The order must match the dropdown entries, because onNavigationItemSelected indexes values()
     * by position. Position 2 is MINE, which the index-2 checks in this class rely on.
     */
    public static enum DISPLAY_MODES { ALL, FAV, MINE, ENTITY };

    protected BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            // The action string is compared with == to literals, not with equals.
            if (action == "LOGIN_RESULT_AUTHENTICATED_MSG")
            {
                // Tell the Online Fragment who logged in (also from Post or a star), so that
                // "My Posts" finds their posts; an offline list has the online one detached, and
                // it reads the visitor again when it is shown
                if (onlineMode.get())
                {
                    fragOnline.refreshVisitorId();
                    fragOnline.startPullToRefreshLiveSync(true);
                }

                // Index 2 is MINE. Selecting it again now that a visitor is logged in applies that
                // mode instead of prompting; the -1 item id is not read.
                if (getActionBar().getSelectedNavigationIndex() == 2)
                {
                    onNavigationItemSelected(2,-1);
                }
            }
            else if (action == "LOGIN_RESULT_CANCELLED_MSG")
            {
                if (getActionBar().getSelectedNavigationIndex() == 2)
                {
                    // Display "All Posts" to the user (the 0th item of the dropdown)
                    getActionBar().setSelectedNavigationItem(0);
                }
            }
            else if (action == "ACTIVITY_STREAM_REPORTED_NEEDS_REFRESH")
            {
                // We have just had a post reported or blocked.
                fragOnline.startPullToRefreshLiveSync(true);
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result codes from LoginActivity arrive here too, in the branches after RESULT_OK.
        Log.info( "^ onActivityResult " + Integer.toString(requestCode) + ". ResultCode: " + Integer.toString(resultCode));

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // After a successful post the online list syncs with false. An offline list is
            // replaced by the online one.
            if (requestCode == POST_REQUEST_CODE)
            {
                //Refresh stream when we post.
                if (onlineMode.get())
                {
                    fragOnline.startPullToRefreshLiveSync(false);
                }
                else
                {
                    switchToOnline();
                }
            }
            else if (requestCode == OPEN_DETAIL)
            {
                //Result in response to post detail page close. Either no action to perform or need to refresh the stream to see new comments.
                if ((resultCode == 9034) || (data != null)
                        && ( (data.hasExtra(ACTIVITYSTREAM_POST_CREATED)) || (data.hasExtra(ACTIVITYSTREAM_POST_FAVOURITED) ) || (data.hasExtra(ACTIVITYSTREAM_POST_DELETED) ) ) )
                {
                    if (onlineMode.get())
                    {
                        fragOnline.startPullToRefreshLiveSync(true);
                    }
                    else
                    {
                        switchToOnline();
                    }
                }
            }
        }
        else if (resultCode == LoginActivity.LOGIN_RESULT_AUTHENTICATED)
        {
            // Login succeeded after choosing "My Posts". The visitor id is refreshed before
            // position 2 is applied again, so the filter uses the new visitor.
            if (requestCode == LOGIN_TO_VIEW_MY_POSTS)
            {
                // Tell the Online Fragment that they can now view "My Posts"
                fragOnline.refreshVisitorId();
                fragOnline.startPullToRefreshLiveSync(true);

                onNavigationItemSelected(2,-1);
            }
            else if(requestCode == LOGIN_TO_POST)
            {
                // After logging in to post, the click is repeated. The visitor is now
                // authenticated, so the post screen opens.
                onTweetClick(null);
            }
        }
        else if (resultCode == LoginActivity.LOGIN_RESULT_CANCELLED)
        {
            if (requestCode == LOGIN_TO_VIEW_MY_POSTS)
            {
                // Display "All Posts" to the user (the 0th item of the dropdown)
                getActionBar().setSelectedNavigationItem(0);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sets up the global image loader with memory and disc caching as the default display
        // options.
        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);

        // The dropdown entries come from a string array whose positions line up with
        // DISPLAY_MODES.
        mSpinnerAdapter = ArrayAdapter.createFromResource(this.getActionBar().getThemedContext(), R.array.activitystream_filter_list, android.R.layout.simple_spinner_dropdown_item);

        setContentView(R.layout.frame_layout_container);

        // The field has no initializer, so it starts as false here. onResume then sees false and
        // puts in the online list.
        if (onlineMode == null)
        {
            onlineMode = new AtomicBoolean(false);
        }

        final AppConfig cfg = GenieActivityStaticMethods.getDataStore(this).getConfig(this, false);
        int titleColour = cfg.getArtwork().getNavBarColour().getTitleBarColour();

        // List navigation with this activity as listener routes dropdown picks to
        // onNavigationItemSelected.
        this.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getActionBar().setBackgroundDrawable(new ColorDrawable(titleColour));
        this.getActionBar().setListNavigationCallbacks(mSpinnerAdapter, this);
        this.getActionBar().setTitle("");
        getActionBar().setHomeButtonEnabled(true);

        // Three local broadcasts are handled by mReceiver. The registration stays until onDestroy.
        IntentFilter filter = new IntentFilter("LOGIN_RESULT_AUTHENTICATED_MSG");
        filter.addAction("LOGIN_RESULT_CANCELLED_MSG");
        filter.addAction("ACTIVITY_STREAM_REPORTED_NEEDS_REFRESH");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_stream_main, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int itemId = item.getItemId();

        if (itemId == R.id.action_tweet)
        {
            onTweetClick(null);
        }
        else if (itemId == android.R.id.home)
        {
            this.onBackPressed();
        }

        // The value from super is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Only on the first resume, before any online fragment exists, does a fresh online
        // fragment replace the container and set the mode to online.
        if (!onlineMode.get() && fragOnline == null)
        {
            fragOnline = new ActivityStreamOnlineListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragOnline).commit();
            onlineMode.set(true);
        }
    }

    /**
     * The view is not read; callers in this class pass null.
     */
    public void onTweetClick(final View v)
    {
        // A visitor who is not logged in goes to login first. LOGIN_TO_POST brings them back to
        // this method once authenticated.
        if (!VisitorLoginManager.isVisitorAuthenticated(this))
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("is_home", false);
            startActivityForResult(intent, LOGIN_TO_POST);
        }
        else
        {
            final Intent i = new Intent(ActivitystreamActivity.this, ActivityStreamPostActivity.class);
            startActivityForResult(i, POST_REQUEST_CODE);
        }
    }

    @Override
    public void switchToOffline()
    {
        // The offline fragment is made once and reused for later switches.
        onlineMode.set(false);

        if (fragOffline == null)
        {
            fragOffline = new ActivityStreamCursorListFragment();
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragOffline);
        ft.commit();
    }

    @Override
    public void switchToOnline()
    {
        // This mirrors switchToOffline. The existing online fragment, created in onResume, is
        // normally reused.
        onlineMode.set(true);

        if (fragOnline == null)
        {
            fragOnline = new ActivityStreamOnlineListFragment();
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragOnline);
        ft.commit();
    }

    @Override
    public void openActivityStreamDetailsActivity(final long id)
    {
        // The post id travels as DETAIL_ID_EXTRA. OPEN_DETAIL lets onActivityResult react when the
        // details screen closes.
        final Intent i = new Intent(this, ActivityStreamDetailsActivity.class);
        i.putExtra(ActivityStreamDetailsActivity.DETAIL_ID_EXTRA, id);
        startActivityForResult(i, OPEN_DETAIL);
    }


    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {
        Log.info( "^ ActivitystreamActivity onNavigationItemSelected " + Integer.toString(itemPosition));

        final DISPLAY_MODES[] values = DISPLAY_MODES.values();

        // Choosing MINE without a login opens the login screen and leaves the display mode
        // unchanged. The mode is applied later by the login result or broadcast.
        if (!VisitorLoginManager.isVisitorAuthenticated(this) && values[itemPosition] == DISPLAY_MODES.MINE)
        {
            //We are filtering by visitor id and not authenticated. Prompt to login.
            Intent intent = new Intent(ActivitystreamActivity.this, LoginActivity.class);
            intent.putExtra("is_home", false);
            startActivityForResult(intent, LOGIN_TO_VIEW_MY_POSTS);
        }
        else if (itemPosition < values.length)
        {
            // The mode goes only to the fragment that onlineMode marks as current.
            if (onlineMode.get())
            {
                fragOnline.setDisplayMode(values[itemPosition]);
            }
            else
            {
                fragOffline.setDisplayMode(values[itemPosition]);
            }
        }

        // The selection is always reported as handled.
        return true;
    }
}
