/*
 * Abstract base for activities that use the support action bar. It fulfils GenieActivity and the
 * top and bottom action bar contracts mostly by delegating to GenieActivityStaticMethods,
 * application-wide singletons and the shared Datastore. onCreate applies the configured locale,
 * reads the "is_secure" extra and runs the secure check. onStart makes sure the action bar
 * controller exists before processing the advert bar. onResume and onPause pair up to register and
 * unregister the hotspot broadcast receiver, tell the application the activity is active or
 * paused, and resume or pause any advert. Subclasses hook in through onLoginSuccess, showAdvert
 * and the overridable checks.
 */
package com.allerio.android.activities.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.ui.actionbar.ActionbarTopControls;
import com.allerio.android.ui.actionbar.GenieAbc;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.ui.actionbar.GenieBottomActionbarControls;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.advertisement.AdvertisementAbstract;
import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.LocaleManager;
import com.ixnelio.android.bl.hotspots.HotspotActionBroadcastReceiver;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.DatabaseCache;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.caching.PersistentStringCache;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.FeatureConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.services.ServiceManager;

public abstract class GenieAbcActivity extends ActionBarActivity implements GenieActivity,
        GenieActionbarControls, GenieBottomActionbarControls, ActivityFields {

    /** Whether this activity was opened as secure. */
    private boolean mIsSecure = false;

    /** the default tab's tag. */
    private String mDefaultTabTag = null;

    /** Flag indicating if the user has authenticated as part of this session. */
    private boolean mIsAuthenticated = false;

    /** The receiver for hotspot actions. */
    private HotspotActionBroadcastReceiver mHotspotActionReceiver;

    /** Top Actionbar controller */
    private GenieAbc mActionBar;

    /** Bottom Actionbar controller */
    private GenieBottomActionbar mBottomActionBar;

    /**
     * Null until one of the showAdvert overloads runs; onAdClick, onPause and onResume all check
     * for null before using it.
     */
    private AdvertisementAbstract mAdvertisment;

    /**
     * Resolved once in onCreate from IconManager and exposed to subclasses through
     * getNamespaceToUseForIcons.
     */
    private long mNamespaceToUseForIcons;

    /**
     * Looked up lazily and cached by getTabPageIndicator.
     */
    private PagerSlidingTabStrip mTabPageIndicator;

    public void advertBarProcess() {
        GenieBaseActivity.advertBarProcess(this);
    }

    @Override
    public void checkForNotifications() {}

    @Override
    public void close(Cursor c) {
        DbHelper.close(c);
    }

    /**
     * Uses mIsSecure, so it must run after onCreate has read the "is_secure" extra.
     */
    private void doSecureCheck() {
        GenieActivityStaticMethods.doSecureCheck(this, mIsSecure, false);
    }

    @Override
    public GenieActionbar getActionbar() {
        // Always throws, because this class has no legacy action bar; callers should use
        // getActionbarCompat or getActionbarCommon.
        throw new UnsupportedOperationException(
                "This is a GenieAbcActivity, you should use getActionBarCompat() instead!");
    }

    @Override
    public ActionbarTopControls getActionbarCommon() {
        return getActionbarCompat();
    }

    @Override
    public GenieAbc getActionbarCompat() {
        // Created on first request and reused afterwards; onStart calls this so the controller
        // exists before the advert bar is processed.
        if (mActionBar == null) {
            mActionBar = new GenieAbc(this);
        }
        return mActionBar;
    }

    @Override
    public int getActionbarType() {
        return 2;
    }

    @Override
    public int getActivityType() {
        return GenieActivity.ACTIVITY_TYPE_EG_ABS_ACTIVITY;
    }

    @Override
    public GenieBottomActionbar getBottomActionbar() {
        // Lazily created and cached, like the top action bar controller.
        if (mBottomActionBar == null) {
            mBottomActionBar = new GenieBottomActionbar(this);
        }
        return mBottomActionBar;
    }

    @Override
    public BuildInfo getBuildInfo() {
        return AlleRioApplication.getBuildInfo();
    }

    @Override
    public AppConfig getConfig() {
        // Each call fetches the configuration from the datastore; getFeatureConfig and
        // getWidgetConfig read their sections from this same source.
        return getDataStore().getConfig(this, false);
    }

    @Override
    public GenieConnectDatabase getDatabase() {
        return getDataStore().getDB();
    }

    @Override
    public DatabaseCache getDatabaseCache() {
        return getDataStore().getDB().getDatabaseCache();
    }

    @Override
    public Datastore getDataStore() {
        return GenieActivityStaticMethods.getDataStore(this);
    }

    /**
     * @return the defaultTabTag
     */
    protected String getDefaultTabTag() {
        return mDefaultTabTag;
    }

    @Override
    public DeviceInfoUtils getDeviceInfo() {
        return GenieActivityStaticMethods.getDeviceInfo();
    }

    @Override
    public FeatureConfig getFeatureConfig() {
        return getConfig().getFeatureConfig();
    }

    protected DeviceInfoUtils.InternalAccessGroup getInternalSecurityGroupRequirement() {
        return DeviceInfoUtils.InternalAccessGroup.USER;
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        return super.getLastNonConfigurationInstance();
    }

    @Override
    public LocaleManager getLocaleManager() {
        return AlleRioApplication.getLocaleManager();
    }

    protected long getNamespaceToUseForIcons() {
        return mNamespaceToUseForIcons;
    }

    @Override
    public String getRestServer() {
        return ReachabilityManager.getInstance().getServer(this);
    }

    @Override
    public PersistentStringCache getStringCache() {
        return PersistentStringCache.getInstance(this);
    }

    protected PagerSlidingTabStrip getTabPageIndicator() {

        // The first call finds the view and styles it, and later calls return the cached view. The
        // content view must already contain R.id.indicator. The underline takes the action bar's
        // details title colour and the tab text is black.
        if (mTabPageIndicator == null) {
            mTabPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);

            mTabPageIndicator.setIndicatorColor(getActionbarCommon().getDetailsTitleColour());
            mTabPageIndicator.setTextColor(Color.BLACK);
        }

        return mTabPageIndicator;
    }

    /** Called to get viewpager. */
    protected ViewPager getViewPager() {
        // Not cached, so each call looks the pager up again in the current layout.
        return (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public WidgetConfig getWidgetConfig() {
        return getDataStore().getConfig(this, false).getWidgets();
    }

    @Override
    public void goHome() {
        Navigation.goHome(this, false);
    }

    @Override
    public void hideAdvert() {
        UIUtils.displayAdvert(this, false);
    }

    @Override
    public boolean isAuthenticated() {
        return mIsAuthenticated;
    }

    @Override
    public boolean isConnected() {
        return NetworkUtils.isConnected(this);
    }

    @Override
    public boolean isInsideTab() {
        return GenieActivityStaticMethods.isInsideTab(this);
    }

    @Override
    public boolean isSecure() {
        return mIsSecure;
    }

    public void navigateTo(NavigationIntent navResult) {
        Navigation.navigateTo(this, navResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the helper recognises a successful login result, the flag is set before
        // onLoginSuccess runs, so the hook already sees isAuthenticated() as true. The super call
        // happens in every case.
        if (GenieActivityStaticMethods.doLoginActivityResult(this, requestCode, resultCode)) {
            mIsAuthenticated = true;
            onLoginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAdClick(View v) {
        if (mAdvertisment != null) {
            mAdvertisment.adClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's configured locale after a configuration change, so a system locale
        // or rotation change does not replace it.
        getLocaleManager().updateLocale(newConfig, getConfig(), getBaseContext());
    }

    public void onContactItemClick(View v) {
        NavigationIntent intent = new IntentFactory(this).getContactDetailsIntent(v);
        navigateTo(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ensure we've got the right locale
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        // Runs right after super.onCreate so any views a subclass inflates afterwards use the
        // configured locale.
        getLocaleManager().updateLocale(configuration, getConfig(), getBaseContext());

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Without extras, or without the "is_secure" key, the activity stays non-secure.
            mIsSecure = b.getBoolean("is_secure", false);
        }

        mNamespaceToUseForIcons = IconManager.getNamespaceToUseForIcons(this);

        // Runs last, after the secure flag is known.
        doSecureCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onHomeClick(View v) {
        goHome();
    }

    /**
     * Empty hook called from onActivityResult after a successful login; subclasses override it to
     * react.
     */
    protected void onLoginSuccess() {

    }

    public void onMultiEventReturnClick(View v) {
        MultiEventHelper.onMultiEventReturnClick(this);
    }

    public void onOpenAppropriateWidgetClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Log.debug("^ ACTIONBAR: WE GO HOME!");

        final boolean result;
        switch (item.getItemId()) {
        case android.R.id.home:
            goHome();
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with activityResumed in onResume so the application can tell whether one of its
        // activities is in the foreground.
        AlleRioApplication.activityPaused();

        // Balances the registration in onResume, so hotspot broadcasts are received only while
        // this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHotspotActionReceiver);

        if (mAdvertisment != null) {
            mAdvertisment.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AlleRioApplication.activityResumed();

        // Setup hotspot action receiver
        IntentFilter syncFilter = new IntentFilter();
        // Only broadcasts with this action reach the hotspot receiver.
        syncFilter.addAction("com.allerio.android.BROADCAST_VIEW_ACTION");

        // The receiver is built once and re-registered on every resume.
        if (mHotspotActionReceiver == null) {
            mHotspotActionReceiver = new HotspotActionBroadcastReceiver(this);
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mHotspotActionReceiver,
                syncFilter);

        // Empty in this class, so it has effect only where a subclass overrides it.
        checkForNotifications();

        if (mAdvertisment != null) {
            mAdvertisment.resume();
        }
    }

    public void onSearchClick(View v) {
        onSearchRequested();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called for its side effect of creating the action bar controller, so it exists before
        // the advert bar is processed.
        getActionbarCompat();
        advertBarProcess();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void openWidget(GenieMobileModule module) {
        Navigation.openWidget(this, module);
    }

    @Override
    public void requery(Cursor c) {
        DbHelper.requery(c);
    }

    protected void setIsAuthenticated(boolean value) {
        mIsAuthenticated = value;
    }

    /**
     * Always true here; subclasses can return false to opt out of the lockout check.
     */
    protected boolean shouldMakeLockoutCheck() {
        return true;
    }

    /**
     * Passes a null section config and no override to the shared sponsorship setup.
     */
    protected void showAdvert() {
        showAdvert(null);
    }

    protected void showAdvert(BaseConfig cfg) {
        // The returned advert replaces any earlier one, so clicks, pause and resume act only on
        // the latest advert.
        mAdvertisment = GenieActivityStaticMethods.setupSponsorship(this, getConfig(), cfg, null);
    }

    protected void showAdvert(BaseConfig cfg, Long override) {
        mAdvertisment = GenieActivityStaticMethods.setupSponsorship(this, getConfig(), cfg,
                override);
    }

    @Override
    public void showIndicator(boolean show, boolean hasRefresh) {
    }

    /**
     * Starting is delegated to Navigation.startActivityCarefully.
     */
    public void startActivityCarefully(Intent intent) {
        Navigation.startActivityCarefully(this, intent);
    }

    protected static void initialiseData(Context context, String version) {
        GenieBaseActivity.initialiseData(context, version);
    }

    /**
     * Reports the state of the data sync service from ServiceManager.
     */
    public static boolean isDataServiceUpdating() {
        return ServiceManager.isDataSyncServiceUpdating();
    }
}
