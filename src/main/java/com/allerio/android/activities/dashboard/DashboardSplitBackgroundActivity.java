/*
 * Shows the dashboard in portrait as a grid of module icons laid over an upper and a lower
 * background, with live artwork and an AppX push-down view able to take their place. onCreate
 * builds the views through buildGridUI, restores whether messages were already received, and
 * registers two local receivers: one closes the screen, the other reacts to sync broadcasts. It
 * then jumps to the multi-event selector and starts any needed download. Until a
 * LIVE_SYNC_COMPLETED broadcast sets mGotMessages, each onResume asks for another "messages" live
 * sync, and that flag survives configuration changes.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.other.DashboardIconAdapter;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.BitmapUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.help.appx.AppXWrapper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.julysystems.appx.AppXViewListner;

import java.util.List;

import org.json.JSONObject;

public class DashboardSplitBackgroundActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener,AppXViewListner {
    /**
     * Given to the adapter as the icon count for the grid, together with a start index of 0.
     */
    private final int ICONS_PER_GRID = 9;
    private DashboardIconAdapter mGridAdapter;
    private List<GenieMobileModule> mModules;
    private GridView mGrid1;
    private ImageView mUpperBg;
    private ImageView mLowerBg;
    /**
     * Only a LIVE_SYNC_COMPLETED broadcast sets this to true, and
     * onRetainCustomNonConfigurationInstance hands it to the recreated activity, so a rotation
     * does not start a fresh messages sync.
     */
    private boolean mGotMessages = false;
    /**
     * onMessageClick opens a message detail screen only while this id is above zero.
     */
    private long mLatestMessageId = 0;
    
    /**
     * Registered only for FINISH_HOME, so any delivery closes the dashboard.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // If we receive any intent, kill this activity
            DashboardSplitBackgroundActivity.this.finish();
        }
    };
    
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // notifyDataSetChanged makes the grid rebind every icon view, so the adapter can
            // redraw its badges.
            if (intent.getAction().equals("com.allerio.android.REFRESH_BADGES")) {
                mGridAdapter.notifyDataSetChanged();
            }
            
            if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
                mGotMessages = true;
            } else if (intent.getAction().equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED")) {
                // The message sync starts only when neither the data sync nor the live sync
                // service is already busy, so a server check never stacks a second sync on top of
                // a running one.
                if (!ServiceManager.isDataSyncServiceUpdating() && !ServiceManager.isLiveSyncServiceRunning(DashboardSplitBackgroundActivity.this)) {
                    ServiceManager.doSyncMessages(DashboardSplitBackgroundActivity.this);
                }
            }
        }
    };
    
    private boolean hasShownBluetoothPrompt;

    /**
     * setContentView must run first, because every view here is found by id. Fills mUpperBg,
     * mLowerBg, mModules, mGrid1 and mGridAdapter, which the click handlers and AppX callbacks use
     * later.
     */
    private void buildGridUI() {
        final LinearLayout win = (LinearLayout) findViewById(R.id.dashboard_window);
        final LinearLayout upperBgContainer = (LinearLayout) findViewById(R.id.dashboard_upperBackgroundContainer);
        mUpperBg = (ImageView) findViewById(R.id.dashboard_upperBackground);
        mLowerBg = (ImageView) findViewById(R.id.dashboard_lowerBackground);
        
        /*
         * DEBUG: log display and background dimensions
         */
        mUpperBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug aid: tapping the upper background logs the API level and display metrics,
                // then the view size and bitmap size of each background. The view heights are
                // summed so they can be compared with the screen height.
                Log.info("^ DASH: API               : " + Build.VERSION.SDK_INT);
                Log.info("^ DASH: Screen width      : " + getDeviceInfo().getDisplayWidth());
                Log.info("^ DASH: Screen height     : " + getDeviceInfo().getDisplayHeight());
                Log.info("^ DASH: Screen density    : " + getDeviceInfo().getDisplayDensity());
                Log.info("^ DASH: Screen density DPI: " + getDeviceInfo().getDisplayDensityDpi());
                Log.info("^ DASH: BackgroundUpper View dims : " + StringUtils.collectionToString(new int[]{mUpperBg.getWidth(), mUpperBg.getHeight()}));
                Log.info("^ DASH: BackgroundUpper Image dims: " + BitmapUtils.getBitmapDimensionsAsString(mUpperBg));
                Log.info("^ DASH: BackgroundLower View dims : " + StringUtils.collectionToString(new int[]{mLowerBg.getWidth(), mLowerBg.getHeight()}));
                Log.info("^ DASH: BackgroundLower Image dims: " + BitmapUtils.getBitmapDimensionsAsString(mLowerBg));
                Log.info("^ DASH:            View height sum: " + (mLowerBg.getHeight() + mUpperBg.getHeight()));

                Log.info("^ DASH: ----------------------");
            }
        });
        
        // Live artwork is used by the proofer or when multi-event is active
        boolean getLiveArtwork = false;
        // With live artwork on, the bundled upper and lower drawables are skipped and ProoferUtils
        // loads the artwork further down.
        if (getBuildInfo().isProoferAvailable() || getDataStore().isMultiEventActive()) {
            getLiveArtwork = true;
        }
        
        // get background
        final int backgroundColor = getConfig().getArtwork().getBackgroundColour().getColour();
        win.setBackgroundColor(backgroundColor);
        
        // Set icon images/colours
        // get navbar color
        final int navBarColor = getConfig().getArtwork().getNavBarColour().getColour();
        
        // Three outcomes. With bundled upper artwork and no live artwork, the image and nav bar
        // colour are set. With live artwork, only the nav bar colour is applied. Otherwise nothing
        // is set and the flag is only logged.
        if (getConfig().getArtwork().hasDashboardBackgroundUpperArtwork() && !getLiveArtwork) {
            Log.debug("^ DASH upperbackground SHOW");
            // Matches only exactly 600dp. A tablet whose smallest width is 720dp keeps the
            // layout's scale type.
            if (getDeviceInfo().getDisplaySmallestWidthInDp() == 600) {
                mUpperBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 600dp smallest width: 7 inch tablets
            }
            mUpperBg.setImageResource(R.drawable.custom_background_upper);
            mUpperBg.setBackgroundColor(navBarColor);
            upperBgContainer.setBackgroundColor(navBarColor);
        } else if (getLiveArtwork) {
            Log.debug("^ DASH upperbackground DO NOT SHOW - getLiveArtwork");
            mUpperBg.setBackgroundColor(navBarColor);
            upperBgContainer.setBackgroundColor(navBarColor);
        } else {
            Log.debug("^ DASH upperbackground DO NOT SHOW ...hasDashboardBackgroundUpperArtwork(): " + getConfig().getArtwork().hasDashboardBackgroundUpperArtwork());
        }
        // The lower image is set only from the bundled drawable; with live artwork it stays empty
        // here.
        if (getConfig().getArtwork().hasDashboardBackgroundLowerArtwork() && !getLiveArtwork) {
            mLowerBg.setImageResource(R.drawable.custom_background_lower);
        }
        
        getActionbarCommon().setTitle(""); // empty the title
        
        if (getLiveArtwork) {
            // Runs only for live artwork, after the colours above are set.
            ProoferUtils.getApplicationArtwork(this, getConfig(), false, true, true);
        }
        
        // Run the AppX engine
        AppXWrapper.addPushDownToLayout(this, this, upperBgContainer, "backgroundUpper", getConfig().getNamespace());

        // The same list goes to the adapter and is indexed in onItemClick, so both must keep
        // referring to this one list.
        mModules = getWidgetConfig().getModules(
                this,
                getWidgetConfig().getDashboard().getWidgets(),
                getConfig().getArtwork().getPrimaryIconSet());
        mGrid1 = (GridView) findViewById(R.id.dashboard_grid_1);
        
        // Arguments after the font colour: start index 0, the per-grid count, and whether the
        // dashboard has the MY_INBOX widget.
        mGridAdapter = new DashboardIconAdapter(
            this,
            mModules,
            getConfig().getArtwork().getDashboardWidgetFontColour(this, getConfig().getArtwork().getPrimaryIconSet()),
            // start at 0
            0,
            ICONS_PER_GRID,
            getWidgetConfig().getDashboard().hasWidget(GenieWidget.MY_INBOX)
        );
        mGrid1.setAdapter(mGridAdapter);
        mGrid1.setOnItemClickListener(this);
        // The sponsor flag from the dashboard config decides whether showAdvert runs at all.
        if (getWidgetConfig().getDashboard().isSponsorDisplayed()) {
            Log.info("^ DASH: Show advert");
            showAdvert();
        } else {
            Log.info("^ DASH: Do not show advert");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.info("^ DASH: Starting DashboardSplitBackgroundActivity");
        super.onCreate(savedInstanceState);
        
        // Set the view for this activity
        setContentView(R.layout.activity_dashboard_split_background);
        // Locks the screen to portrait, so the grid and backgrounds are never laid out in
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
        
        // Setup views
        buildGridUI();
        
        // restore live data received status
        final Object restoredData = getLastCustomNonConfigurationInstance();
        // Non-null only when recreated after a configuration change, and then it is the Boolean
        // from onRetainCustomNonConfigurationInstance. On a fresh start mGotMessages stays false.
        if (restoredData != null) {
            mGotMessages = (Boolean) restoredData;
        }
        
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.allerio.android.FINISH_HOME");
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        
        // Needs mModules, so it must run after buildGridUI.
        jumpToMultiEventSelector(mModules);
        
        final IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.allerio.android.REFRESH_BADGES");
        syncFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
        syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
        // One receiver handles all three actions. REFRESH_BADGES is checked on its own, apart from
        // the other two.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, syncFilter);
        
        // Runs last, after the views and both receivers are in place.
        new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Builds with the proofer get the home_dev menu; other builds get the plain home menu.
        if (getBuildInfo().isProoferAvailable()) {
            new MenuInflater(this).inflate(R.menu.home_dev, menu);
        } else {
            new MenuInflater(this).inflate(R.menu.home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, so LocalBroadcastManager stops
        // delivering to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The item id, not the position, is used as the index, so the adapter's ids must be
        // indexes into mModules.
        openWidget(mModules.get((int) id));
    }
    
    public void onMessageClick(final View v) {
        // At 0, which is the field's start value, a click does nothing.
        if (mLatestMessageId > 0) {
            final NavigationIntent navResult = GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.MESSAGE, mLatestMessageId, null);
            navigateTo(navResult);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return Navigation.onMenuItemClick(this, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, so the BLE scan can start again after the app comes back to the
        // foreground.
        BLEScanService.startServiceConditionally(this);
        
        // Messages section
        if (!mGotMessages) {
            // Asks again on every resume until a LIVE_SYNC_COMPLETED broadcast sets mGotMessages.
            ServiceManager.doSyncLiveData(this, null, "messages");
        }
        
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Autoboxed to Boolean, which is the type that onCreate casts it back to.
        return mGotMessages;
    }
    
    @Override
    public boolean onSearchRequested() {
        final Bundle appDataBundle = new Bundle();
        // Sends a search_target of 0 with the search. Returning true tells the platform the
        // request was handled.
        appDataBundle.putInt("search_target", 0);
        startSearch(null, false, appDataBundle, false);
        return true;
    }

    @Override
    public void onReceiveCustomView(String name, String value) {
    }

    @Override
    public void onReceiveCustomView(String name, JSONObject json) {
    }

    @Override
    public void onFailure(String xpathizedName, Exception e) {
        // AppX load failures are only logged, and the static upper background stays visible.
        Log.err("^ APPX: onFailure " + xpathizedName, e);
    }

    @Override
    public void onFinishLoading(View parent) {
        Log.debug("^ APPX: onReceiveCustomView  - Finished Loading : " + parent);
        // When the AppX push-down has loaded into the upper container, the static upper image is
        // hidden so the AppX content takes its place. mUpperBg was set in buildGridUI before AppX
        // was started.
        mUpperBg.setVisibility(View.GONE);
    }
}
