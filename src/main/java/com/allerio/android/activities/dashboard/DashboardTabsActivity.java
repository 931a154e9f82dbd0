/*
 * Shows the dashboard as a bottom tab bar. It has an optional featured-articles home tab, one tab
 * per configured tab module, and an optional "more" tab that lists the overflow modules. Each
 * module tab's tag is mapped to its module in mModuleWidgets, which lets onTabChanged report
 * analytics for the tab being opened. Sync broadcasts refresh the badge counts and, after a server
 * check, request a messages live sync; FINISH_HOME closes the activity. Both receivers are
 * registered at the end of onCreate and unregistered in onDestroy.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.activities.newsandsocial.FeaturedArticlesActivity;
import com.allerio.android.activities.newsandsocial.NewsBlogActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardTabsActivity extends GenieTabActivity implements TabHost.OnTabChangeListener {
    /**
     * Filled by addTab and read by onTabChanged. The tab_home and tab_more tabs are not in it, so
     * a lookup for them returns null.
     */
    private Map<String, GenieMobileModule> mModuleWidgets;
    private List<GenieMobileModule> mModules;
    /**
     * Set by LIVE_SYNC_COMPLETED and carried across configuration changes through
     * onRetainNonConfigurationInstance.
     */
    private boolean mGotMessages = false;
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // if we receive any intent, kill this activity
            DashboardTabsActivity.this.finish();
        }
    };
    
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("com.allerio.android.REFRESH_BADGES")) {
                // Recomputes the tab badges asynchronously through updateBadgeCounts.
                updateBadgeCounts();
            }
            
            if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
                mGotMessages = true;
                
            } else if (intent.getAction().equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED")) {
                // Requests a live "messages" sync only when neither the live sync nor the data
                // sync service is busy.
                if (!ServiceManager.isLiveSyncServiceRunning(DashboardTabsActivity.this)) {
                    if (!ServiceManager.isDataSyncServiceUpdating()) {
                        ServiceManager.doSyncLiveData(DashboardTabsActivity.this, null, "messages");
                    }
                }
            }
        }
    };

    private void addTab(final GenieMobileModule module, boolean isFirst) {
        // if the module is valid
        if (module != null && module.hasValidIntent()) {
            Intent intent = module.getNavigationIntent().getIntent();
            final Bundle b = new Bundle();
            
            // The same tag is used for the map and for the TabSpec, so onTabChanged receives
            // exactly this key.
            final String tag = uniquifyTag(module.getKey());
            mModuleWidgets.put(tag, module);

            boolean isSecure = intent.getExtras().getBoolean("is_secure", false);
            boolean isVistorAuthenticated = VisitorLoginManager.isVisitorAuthenticated(this);

            // Secure modules go through the login screen first
            if (isSecure && !isVistorAuthenticated) {
                intent = new Intent(this, LoginActivity.class);
                b.putBoolean("inside_tab", true);
                b.putString("target_intent", module.getKey());
            } 
            
            // Both branches set is_home. Tabs after the first also hide home and the advert, and
            // use the module label as the window title.
            if (isFirst) {
                b.putBoolean("is_home", true);
            } else {
                b.putBoolean("is_home", true);
                b.putBoolean("hide_home", true);
                b.putBoolean("hide_advert", true);
                b.putString("window_title", module.getLabel());
            }

            intent.putExtras(b);
            getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(buildBottomIndicator(module)).setContent(intent));
        }
    }
    
    private void jumpToMultiEventSelector() {
        // Only an open_multievent_selector extra set to true triggers this. Every module with the
        // MULTIEVENTSELECTOR widget is then opened, one after another if there are several.
        final Bundle b = getIntent().getExtras();
        if (b != null) {
            final boolean showMultieventSelect = b.getBoolean("open_multievent_selector", false);
            if (showMultieventSelect) {
                // Find the multi-event selector widget and open it
                for (final GenieMobileModule module : mModules) {
                    if (GenieWidget.MULTIEVENTSELECTOR == module.getWidget()) {
                        openWidget(module);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before getTabHost, which relies on the tabs layout.
        setContentView(R.layout.generic_tabs_bottom);

        final TabHost tabHost = getTabHost();
        // Hide the custom/new action bar controls
        getActionbarCommon().setVisibility(false);
        
        mModuleWidgets = new HashMap<>();
        // Unlike the grid dashboard, this list is resolved without passing an icon set.
        mModules = getWidgetConfig().getModules(this, getWidgetConfig().getDashboard().getTabWidgets());

        // Restore live data received status
        final Object restoredData = getLastNonConfigurationInstance();
        // When present, this is the Boolean returned from onRetainNonConfigurationInstance.
        if (restoredData != null) {
            mGotMessages = (Boolean) restoredData;
        }

        tabHost.setOnTabChangedListener(this);
        tabHost.getTabWidget().setDividerDrawable(null); // remove divider style

        // The featured tab is added first, so it stays at index 0 and is shown unless a default
        // tag says otherwise.
        if (getWidgetConfig().getDashboard().isShowFeatured()) {
            // Add featured tab
            final Intent intent = new Intent(this, FeaturedArticlesActivity.class);
            final Bundle b = new Bundle();
            b.putBoolean("is_home", true);
            intent.putExtras(b);
            tabHost.addTab(tabHost.newTabSpec("tab_home")
                    .setIndicator(buildBottomIndicator(R.drawable.ic_gm_tab_home, getString(R.string.home_tab_title)))
                    .setContent(intent));
        }

        // isFirst becomes false after the first module even when addTab skips it. If that first
        // module is invalid, no tab gets the first-tab extras.
        boolean isFirst = true;
        for (final GenieMobileModule m : mModules) {
            addTab(m, isFirst);
            isFirst = false;
        }

        // The "more" tab lists the overflow modules. Its tag, tab_more, has no entry in
        // mModuleWidgets, so opening it reports no analytics.
        if (getWidgetConfig().getDashboard().requiresTabOverflow()) {
            final NavigationIntent navIntent = WidgetConfig.getNavIntent(this, getWidgetConfig().getModules(this, getWidgetConfig().getDashboard().getTabOverflowWidgets()), getString(R.string.more_tab_title));
            final Bundle b = new Bundle();
            b.putBoolean("hide_home", true);
            b.putBoolean("hide_advert", true);
            navIntent.putExtras(b);
            tabHost.addTab(tabHost.newTabSpec("tab_more")
                    .setIndicator(buildBottomIndicator(R.drawable.ic_gm_tab_more, getString(R.string.more_tab_title)))
                    .setContent(navIntent.getIntent()));
        }

        // With no default tag, the TabHost keeps the first added tab as the current one.
        if (getDefaultTabTag() != null) {
            tabHost.setCurrentTabByTag(getDefaultTabTag());
        }
        
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.allerio.android.FINISH_HOME");
        // Any FINISH_HOME broadcast closes this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        
        final IntentFilter badgeFilter = new IntentFilter();
        badgeFilter.addAction("com.allerio.android.REFRESH_BADGES");
        badgeFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
        badgeFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
        // Registered after all tabs exist, so badge refreshes always have tabs to update.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, badgeFilter);
        
        // Sets the initial badge counts once all indicators exist; later refreshes come from
        // REFRESH_BADGES.
        updateBadgeCounts();
        // Needs mModules, which is loaded earlier in onCreate.
        jumpToMultiEventSelector();
        
        new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (getBuildInfo().isProoferAvailable()) {
            new MenuInflater(this).inflate(R.menu.home_dev, menu);
        } else {
            new MenuInflater(this).inflate(R.menu.home, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Resume only starts BLE scanning. Message syncs here come from server-check broadcasts.
        BLEScanService.startServiceConditionally(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return Navigation.onMenuItemClick(this, item);
    }

    /**
     * Default manual refresh action.
     * Calls {@link NewsBlogActivity.SubActivityRefreshable#refresh()} on the current Activity.
     * @param v 	The View that was clicked.
     */
    public void onRefreshClick(final View v) {
        // When offline, only a toast is shown. The current tab's activity is expected to implement
        // SubActivityRefreshable, and an exception thrown by refresh is logged, not rethrown.
        if (isConnected()) {
            final NewsBlogActivity.SubActivityRefreshable activity = (NewsBlogActivity.SubActivityRefreshable) getCurrentActivity();
            try {
                activity.refresh();
            } catch (final Exception e) {
                Log.err("^ NEWS: Error refreshing: " + e.getMessage());
            }
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Autoboxed to Boolean, which is the type onCreate casts it back to.
        return mGotMessages;
    }

    @Override
    public void onTabChanged(final String tabId) {
        // tab_home reports NEWS. An INFO module that has extras reports an entity-details open
        // only when entity_id is above 0, so a missing id, read as -1, reports nothing. Any other
        // module, including INFO without extras, reports a widget open, and tab_more reports
        // nothing.
        if ("tab_home".equals(tabId)) {
            Analytics.notifyWidgetOpen(this, GenieWidget.NEWS);
        } else {
            final GenieMobileModule module = mModuleWidgets.get(tabId);
            if (module != null && module.hasValidIntent()) {
                final Intent intent = module.getNavigationIntent().getIntent();
                if (intent != null) {
                    if (module.getWidget() == GenieWidget.INFO && intent.getExtras() != null) {
                        final long id = intent.getExtras().getLong("entity_id", -1);
                        if (id > 0) {
                            Analytics.notifyEntityDetailsOpen(this, GenieEntity.INFOPAGE.getEntityName(), id);
                        }
                    } else {
                        Analytics.notifyWidgetOpen(this, module.getWidget());
                    }
                }
            }
        }
    }

    @Override
    public void showIndicator(final boolean show) {
        // Shows or hides the action bar's left indicator.
        getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_LEFT, show);
    }
    
    private void updateBadgeCounts() {
        // Runs RefreshBadgeCountOnTabs asynchronously over the tab view holders, keeping the count
        // work off the receiver and onCreate calls.
        AsyncTaskUtils.execute(new RefreshBadgeCountOnTabs(mViewHolders));
    }
}
