/*
 * Hosts other activities as tabs at the bottom of the screen and gives the tab host the checks and
 * helpers a plain screen gets. onCreate applies the locale, reads the home, secure and default tab
 * extras, fixes the icon namespace, and then runs the internal access check and the login check. A
 * successful login that comes back through onActivityResult marks the screen authenticated and
 * calls onLoginSuccess. Subclasses build tab indicators from one shared layout; module tabs also
 * record a TabViewHolder so that badge counts can be written later, and uniquifyTag keeps tab tags
 * distinct. onResume and onPause pair up the resumed count, the hotspot receiver and the advert's
 * resume and pause.
 */
package com.allerio.android.activities.base;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.ui.actionbar.ActionbarTopControls;
import com.allerio.android.ui.actionbar.GenieAbc;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.ui.actionbar.GenieBottomActionbarControls;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.advertisement.AdvertisementAbstract;
import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.intents.Navigation;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for activities that host other activities in tabs at the bottom of the screen. It does
 * for a tab host what {@link GenieBaseActivity} does for a plain screen (locale, security checks,
 * lockout, adverts, hotspot actions) and builds the tab indicators.
 */
public abstract class GenieTabActivity extends TabActivity
        implements GenieActivity, GenieActionbarControls, GenieBottomActionbarControls, ActivityFields {

    /**
     * The badge of a tab opening a module, for the badge counts to be written into.
     */
    public static class TabViewHolder {
        /**
         * The module the tab opens, so that a badge count can be matched to its tab.
         */
        public final GenieMobileModule module;
        /**
         * The badge view inside the tab's indicator, found by id when the indicator was built.
         */
        public final TextView badge;

        public TabViewHolder(final GenieMobileModule module, final TextView badge) {
            this.module = module;
            this.badge = badge;
        }
    }

    /** Flags of this activity handed on to the activities of its tabs. */
    private static final String[] INHERITED_FLAGS = {"is_home", "is_secure", "hide_home", "hide_advert"};

    /** One holder per module tab, in the order the tabs were built. */
    protected final List<TabViewHolder> mViewHolders = new ArrayList<TabViewHolder>();

    /**
     * Every tag handed out by uniquifyTag; it only grows, so a tag is never given out twice for
     * the life of this activity.
     */
    private final Set<String> mUsedTags = new HashSet<String>();

    /**
     * Set only by showAdvert and null until then, which is why onAdClick, onPause and onResume
     * check it first.
     */
    private AdvertisementAbstract mAdvertisment;
    /**
     * Created on the first resume and reused, so onPause unregisters the same instance that
     * onResume registered.
     */
    private HotspotActionBroadcastReceiver mHotspotActionReceiver;
    private GenieActionbar mActionBar;
    private GenieBottomActionbar mBottomActionBar;

    /**
     * Starts false; only a successful login result or setIsAuthenticated changes it.
     */
    private boolean mIsAuthenticated = false;
    private boolean mIsHome = false;
    private boolean mIsSecure = false;
    /**
     * Stays null when the activity was opened without extras or without that key.
     */
    private String mDefaultTabTag = null;
    /**
     * Read once in onCreate, so every module tab built afterwards uses the same namespace for its
     * icon.
     */
    private long mNamespaceToUseForIcons;

    /**
     * Copies the presentation and security flags this activity was opened with into the bundle of
     * a tab's intent.
     *
     * @return the same bundle.
     */
    protected Bundle addInheritedExtras(final Bundle b) {
        // Only the listed flags are copied, and only when the host was given them, so a tab never
        // receives a flag its host lacked. For example, a host opened with is_secure true passes
        // is_secure true into the tab's bundle.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (final String key : INHERITED_FLAGS) {
                if (extras.containsKey(key)) {
                    b.putBoolean(key, extras.getBoolean(key));
                }
            }
        }
        return b;
    }

    public void advertBarProcess() {
        // Delegates to the plain screen's static version, so both kinds of base screen share one
        // advert bar routine.
        GenieBaseActivity.advertBarProcess(this);
    }

    /**
     * A day tab that cannot be selected: greyed out and tagged "disabled".
     */
    protected View buildBottomDisabledIndicator(final String title1, final String title2) {
        // The tab starts as an ordinary two-line tab; the title, the subtitle and the whole
        // indicator are each disabled, and the tag lets callers tell these tabs from selectable
        // ones.
        final View v = buildBottomIndicator(title1, title2);
        v.findViewById(R.id.tab_indicator_title).setEnabled(false);
        v.findViewById(R.id.tab_indicator_subtitle).setEnabled(false);
        v.setEnabled(false);
        v.setTag("disabled");
        return v;
    }

    /**
     * A tab with an icon and a label.
     */
    protected View buildBottomIndicator(final int drawableId, final String label) {
        // Only this path shows the icon view; the two-line tab leaves the icon as the layout has
        // it and shows the subtitle instead.
        final View v = inflateIndicator();
        final ImageView icon = (ImageView) v.findViewById(R.id.tab_indicator_icon);
        icon.setImageResource(drawableId);
        icon.setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tab_indicator_title)).setText(label);
        return v;
    }

    /**
     * A tab opening a module: its tab icon and label, and a badge for its count.
     */
    protected View buildBottomIndicator(final GenieMobileModule module) {
        // The icon lookup uses the namespace read in onCreate, so module tabs must be built after
        // onCreate has run. Each call adds one holder, so building the same module twice gives two
        // holders.
        final View v = buildBottomIndicator(
                module.getIcon(this, getNamespaceToUseForIcons(), WidgetConfig.IconType.TABS).getDrawableId(),
                module.getLabel());
        mViewHolders.add(new TabViewHolder(module, (TextView) v.findViewById(R.id.tab_indicator_badge)));
        return v;
    }

    /**
     * A tab with two lines of text, such as a day name over its date.
     */
    protected View buildBottomIndicator(final String title1, final String title2) {
        // Shows the subtitle, which the icon tab leaves as the layout has it.
        final View v = inflateIndicator();
        ((TextView) v.findViewById(R.id.tab_indicator_title)).setText(title1);
        final TextView subtitle = (TextView) v.findViewById(R.id.tab_indicator_subtitle);
        subtitle.setText(title2);
        subtitle.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void checkForNotifications() {
        // The flag is read from the default shared preferences on each call, and onResume calls
        // this, so the notification action shows the latest value whenever the screen returns.
        final boolean hasUpdate = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("data_update_available", false);
        getActionbar().showAction(GenieActionbar.ACTION.NOTIFICATION_GENIE, hasUpdate);
    }

    /**
     * Sends the user to the lockout screen once the event has expired.
     */
    protected void checkForApplicationLockout() {
        // Subclasses can turn the check off by overriding shouldMakeLockoutCheck. It runs on every
        // resume, so an event that expires while the app is open sends the user to lockout on the
        // next return to this screen.
        if (shouldMakeLockoutCheck()) {
            if (getConfig().hasEventExpired()) {
                Navigation.goToLockout(this);
            }
        }
    }

    @Override
    public void close(final Cursor c) {
        DbHelper.close(c);
    }

    @Override
    public GenieActionbar getActionbar() {
        if (mActionBar == null) {
            mActionBar = new GenieActionbar(this);
        }
        return mActionBar;
    }

    @Override
    public ActionbarTopControls getActionbarCommon() {
        return getActionbar();
    }

    @Override
    public GenieAbc getActionbarCompat() {
        // Always throws, because this host reports the custom bar type and has no compat bar to
        // give.
        throw new UnsupportedOperationException("This is a GenieTabActivity, you should use getActionbar() instead!");
    }

    @Override
    public int getActionbarType() {
        return GenieActionbarControls.ACTIONBAR_TYPE_GC_CUSTOM;
    }

    @Override
    public int getActivityType() {
        return GenieActivity.ACTIVITY_TYPE_EG_TAB_ACTIVITY;
    }

    @Override
    public GenieBottomActionbar getBottomActionbar() {
        if (mBottomActionBar == null) {
            mBottomActionBar = new GenieBottomActionbar(this);
        }
        return mBottomActionBar;
    }

    @Override
    public BuildInfo getBuildInfo() {
        return GenieActivityStaticMethods.getBuildInfo();
    }

    @Override
    public AppConfig getConfig() {
        // Each call goes to the datastore; getFeatureConfig and getWidgetConfig are read through
        // here as well.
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
     * @return the tag of the tab to open first (the "default_tab_tag" extra), or null.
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
        // Screens that need a stricter internal access group override this; onCreate checks it
        // against the device's group.
        return DeviceInfoUtils.InternalAccessGroup.USER;
    }

    @Override
    public LocaleManager getLocaleManager() {
        return AlleRioApplication.getLocaleManager();
    }

    protected long getNamespaceToUseForIcons() {
        return mNamespaceToUseForIcons;
    }

    public <T> T getProvider(final Class<T> provider) {
        // Looks the type up in the app-wide injection graph, so it works only after the
        // application's onCreate has built that graph.
        return AlleRioApplication.getObjectGraph().get(provider);
    }

    @Override
    public String getRestServer() {
        return ReachabilityManager.getInstance().getServer(this);
    }

    @Override
    public PersistentStringCache getStringCache() {
        return PersistentStringCache.getInstance(this);
    }

    @Override
    public WidgetConfig getWidgetConfig() {
        return getConfig().getWidgets();
    }

    @Override
    public void goHome() {
        Navigation.goHome(this, false);
    }

    @Override
    public void hideAdvert() {
        UIUtils.displayAdvert(this, false);
    }

    private View inflateIndicator() {
        return getLayoutInflater().inflate(R.layout.tab_indicator, getTabHost().getTabWidget(), false);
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

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Handled before super so that the authenticated state is already set when onLoginSuccess
        // runs; the static helper decides from the request and result codes whether this was a
        // successful login.
        if (GenieActivityStaticMethods.doLoginActivityResult(this, requestCode, resultCode)) {
            mIsAuthenticated = true;
            onLoginSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAdClick(final View view) {
        if (mAdvertisment != null) {
            mAdvertisment.adClick();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is passed with the event config so that the locale manager can
        // apply the event's locale to it again.
        getLocaleManager().updateLocale(newConfig, getConfig(), getBaseContext());
    }

    /**
     * The locale is applied first; the extras are read before the security checks that use them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Configuration config = getBaseContext().getResources().getConfiguration();
        getLocaleManager().updateLocale(config, getConfig(), getBaseContext());

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras every flag stays false and the default tab tag stays null.
            mIsHome = extras.getBoolean("is_home", false);
            mIsSecure = extras.getBoolean("is_secure", false);
            mDefaultTabTag = extras.getString("default_tab_tag");
        }

        // Must be set before any module indicator is built, because buildBottomIndicator reads it
        // for the icon.
        mNamespaceToUseForIcons = IconManager.getNamespaceToUseForIcons(this);

        // The internal access check compares the device's group with this screen's requirement;
        // the login check then uses the secure and home flags read above.
        GenieBaseActivity.doInternalSecureCheck(this, getDeviceInfo().getInternalAccessGroup(this),
                getInternalSecurityGroupRequirement());
        GenieActivityStaticMethods.doSecureCheck(this, mIsSecure, mIsHome);
    }

    public void onHomeClick(final View view) {
        goHome();
    }

    protected void onLoginSuccess() {
        // Subclasses may react to a successful login
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return false;
    }

    public void onMultiEventReturnClick(final View view) {
        MultiEventHelper.onMultiEventReturnClick(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activityResumed in onResume, so the application's count of screens in view
        // drops again.
        AlleRioApplication.activityPaused();
        // Unregistered while paused, so hotspot actions are handled only while this screen is in
        // view.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHotspotActionReceiver);
        if (mAdvertisment != null) {
            mAdvertisment.pause();
        }
    }

    public void onRefreshClick(final View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlleRioApplication.activityResumed();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.allerio.android.BROADCAST_VIEW_ACTION");
        if (mHotspotActionReceiver == null) {
            mHotspotActionReceiver = new HotspotActionBroadcastReceiver(this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mHotspotActionReceiver, filter);
        // Lockout and notifications are checked on every resume, not only when the screen is
        // created.
        checkForApplicationLockout();
        checkForNotifications();
        if (mAdvertisment != null) {
            mAdvertisment.resume();
        }
    }

    public void onSearchClick(final View view) {
        onSearchRequested();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called only so that the title bar is created when the screen starts, before the advert
        // bar is processed.
        getActionbar();
        advertBarProcess();
    }

    public void openWidget(final GenieMobileModule module) {
        Navigation.openWidget(this, module);
    }

    @Override
    public void requery(final Cursor c) {
        DbHelper.requery(c);
    }

    protected void setIsAuthenticated(final boolean authenticated) {
        mIsAuthenticated = authenticated;
    }

    protected boolean shouldMakeLockoutCheck() {
        return true;
    }

    protected void showAdvert(final BaseConfig widget) {
        // The returned advert is kept so that the ad click and the pause and resume handlers can
        // reach it; a later call replaces the earlier one.
        mAdvertisment = GenieActivityStaticMethods.setupSponsorship(this, getConfig(), widget, null);
    }

    /**
     * Shows or hides the progress indicator, with no refresh button.
     */
    public void showIndicator(final boolean show) {
        showIndicator(show, false);
    }

    @Override
    public void showIndicator(final boolean showUpdate, final boolean showRefresh) {
        // Both flags go to the title bar, which chooses which indicator to show.
        getActionbar().displayAppropriateIndicator(showUpdate, showRefresh);
    }

    public void startActivityCarefully(final Intent intent) {
        Navigation.startActivityCarefully(this, intent);
    }

    /**
     * @return the tag itself the first time it is seen, otherwise the tag with a number appended
     *         so that no two tabs share a tag.
     */
    protected String uniquifyTag(final String tag) {
        // Tries the plain tag first, then appends _2, _3 and so on until an unused tag turns up,
        // and records the result. With "agenda" passed three times, the calls return "agenda",
        // "agenda_2" and then "agenda_3". A tag that is passed in already numbered is treated the
        // same way, so "agenda_2" passed after that sequence returns "agenda_2_2".
        String unique = tag;
        int i = 2;
        while (mUsedTags.contains(unique)) {
            unique = tag + "_" + i;
            i++;
        }
        mUsedTags.add(unique);
        return unique;
    }
}
