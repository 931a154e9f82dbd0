package com.allerio.android.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.allerio.android.AlleRioApplication;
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
import com.allerio.android.utils.help.DeviceInfoUtils.InternalAccessGroup;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.help.ProoferUtils;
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
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetIcon;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.services.SyncUpdateCheckHandler;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.List;

/**
 * This class provides common functionality across all activities.
 */
public abstract class GenieBaseActivity
  extends FragmentActivity
  implements GenieActivity, GenieActionbarControls, GenieBottomActionbarControls, ActivityFields {

  public static final String OPEN_MULTIEVENT_SELECTOR = "open_multievent_selector";
  
  private AdvertisementAbstract mAdvertisment;
  private HotspotActionBroadcastReceiver mHotspotActionReceiver;

  private boolean mIsAuthenticated = false;
 
  private boolean mIsHome = false;
  
  private boolean mIsSecure = false;

  // Action bar for this Activity
  private GenieActionbar mActionBar;
  
  // Bottom bar for this Activity
  private GenieBottomActionbar mBottomActionBar;
  
  /**
   * Initiates the advert banner processing for this activity.
   * 
   * @see #advertBarProcess(Activity)
   */
  public void advertBarProcess() {
    advertBarProcess(this);
  }
  
  /**
   * This is called to check for the global lockout. The check is only made if
   * the {@link #shouldMakeLockoutCheck()} method returns true, allowing the
   * developer to override it for certain activities, and if the event is
   * expired then the user is redirected to the lockout screen.
   */
  protected void checkForApplicationLockout() {
    if (shouldMakeLockoutCheck()) {
      if (getConfig().hasEventExpired()) {
        Navigation.goToLockout(this);
      }
    }
  }
  
  @Override
  public void checkForNotifications() {
    // Update the UI
    boolean hasUpdate = PreferenceManager.getDefaultSharedPreferences( this ).getBoolean( "data_update_available", false );
    // The notification action stays hidden until data_update_available has been stored as true.
    getActionbar().showAction( GenieActionbar.ACTION.NOTIFICATION_GENIE, hasUpdate );
  }
  
  /**
   * This is called to check for updates. The method is only called if the device
   * is in a state where updates can be received - which is determined by calling
   * {@link DeltaUtils#canRecieveUpdates(Context)}.
   */
  protected void checkForUpdates() {
    // Sync is skipped while DataSyncService is already running. Action code 0 is sent with no
    // version extra.
    if (DeltaUtils.canRecieveUpdates(this) && !DataSyncService.isRunning()) {
      serviceIntent(this, 0, null);
    }
  }
  
  @Override
  public void close(Cursor c) {
    DbHelper.close(c);
  }

  /**
   * Method to perform the internal secure group check. 
   */
  private void doInternalSecureCheck() {
    final InternalAccessGroup myAccess = getDeviceInfo().getInternalAccessGroup(this);
    final InternalAccessGroup targetAccess = getInternalSecurityGroupRequirement();
    doInternalSecureCheck(this, myAccess, targetAccess );
  }

  /**
   * Method to perform the secure check on this activity
   */
  protected void doSecureCheck() {
    doSecureCheck(this, mIsSecure, mIsHome);
  }
  
  /**
   * Method that will allow clients to retrieve the action bar
   *
   * @return The action bar
   */
  public GenieActionbar getActionbar() {
    if (mActionBar == null) {
      mActionBar = new GenieActionbar(this);
    }
    return mActionBar;
  }
  
  /**
   * Method that will allow clients to retrieve the action bar pretending to be the "common" version
   *
   * @return The action bar "common" functions
   */
  public ActionbarTopControls getActionbarCommon() {
    return this.getActionbar();
  }

  /**
   * Method that will allow clients to retrieve the action bar pretending to be the compat version
   *
   * @return The action bar compatibility functions
   */
  public GenieAbc getActionbarCompat() {
    // Always throws for this class, so callers must use getActionbar().
    throw new UnsupportedOperationException("This is a GenieBaseActivity, you should use getActionbar() instead!");
  }

  
  public int getActionbarType() {
    return 1;
  }


  public int getActivityType() {
    return 0;
  }

  public GenieBottomActionbar getBottomActionbar() {
    if (mBottomActionBar == null) {
      mBottomActionBar = new GenieBottomActionbar(this);
    }
    return mBottomActionBar;
  }

  public BuildInfo getBuildInfo() {
    return GenieActivityStaticMethods.getBuildInfo();
  }
  
  public AppConfig getConfig() {
    return getDataStore().getConfig(this, false);
  }
  
  public GenieConnectDatabase getDatabase() {
    return getDataStore().getDB();
  }

  public DatabaseCache getDatabaseCache() {
    return getDataStore().getDB().getDatabaseCache();
  }

  public Datastore getDataStore() {
    return GenieActivityStaticMethods.getDataStore(this);
  }

  public DeviceInfoUtils getDeviceInfo() {
    return GenieActivityStaticMethods.getDeviceInfo();
  }
 
  public FeatureConfig getFeatureConfig() {
    return getConfig().getFeatureConfig();
  }
  
  public <T> T getProvider(Class<T> provider) {
    return AlleRioApplication.getObjectGraph().get(provider);
  }
  
  /**
   * Returns the internal security group that the activity must belong to, in
   * order to access the data on the {@link DeviceInfoUtils}. Defaults to
   * returning {@link InternalAccessGroup#USER} meaning that the activity is
   * available to all users - but this can be overridden.
   *
   * @return The group that the activity must belong to
   * @see DeviceInfoUtils.InternalAccessGroup
   */
  protected InternalAccessGroup getInternalSecurityGroupRequirement() {
    return InternalAccessGroup.USER;
  }

  @Override
  public Object getLastNonConfigurationInstance() {
    return super.getLastNonConfigurationInstance();
  }
  

  /**
   * Get the default locale Manager for this instance.
   * 
   * @return the LocaleManager for this instance.
   */
  public LocaleManager getLocaleManager() {
    return AlleRioApplication.getLocaleManager();
  }
  
  public String getRestServer() {
    return ReachabilityManager.getInstance().getServer(this);
  }
  
  public PersistentStringCache getStringCache() {
    return PersistentStringCache.getInstance(this);
  }
  
  public WidgetConfig getWidgetConfig() {
    return getConfig().getWidgets();
  }
  
  public void goHome() {
    Navigation.goHome(this, false);
  }

  public void goHome(boolean multientSelect) {
    Navigation.goHome(this, multientSelect);
  }

  /**
   * Method to hide the advert banner
   */
  public void hideAdvert() {
    UIUtils.displayAdvert(this, false);
  }
  
  /**
   * Method to indicate whether the activity has been authenticated or not.
   *
   * @return <code>true</code> if the user has been authenticated, <code>false</code> otherwise.
   */
  public boolean isAuthenticated() {
    return mIsAuthenticated;
  }
  
  public boolean isConnected() {
    return NetworkUtils.isConnected(this);
  }
  
  public boolean isInsideTab() {
    return GenieActivityStaticMethods.isInsideTab(this);
  }
  
  public boolean isSecure() {
    return mIsSecure;
  }
  
  /**
   * Opens the MultiEventSelector widget from the given modules when the
   * {@link #OPEN_MULTIEVENT_SELECTOR} extra is set on the activity's intent.
   * For activities that launch into a specific widget, this can be used to
   * open the MultiEventSelector instead.
   *
   * @param mobileModules
   */
  protected void jumpToMultiEventSelector(final List<GenieMobileModule> mobileModules) {
    // Check if coming from splashs screen or elsewhere.
    Bundle b = getIntent().getExtras();
    if( b != null ) {
      boolean open = b.getBoolean(GenieBaseActivity.OPEN_MULTIEVENT_SELECTOR, false);
      if (open ) {
        // Jump to multi-event
        for(GenieMobileModule m : mobileModules) {
          if( GenieWidget.MULTIEVENTSELECTOR == m.getWidget() ) {
            openWidget(m);
          }
        }
      }
    }
  }
  
  public void navigateTo(NavigationIntent nav) {
    Navigation.navigateTo(this, nav);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // doLoginActivityResult may finish this activity after a failed login. The flag is set before
    // onLoginSuccess so subclasses see isAuthenticated() as true inside it.
    if ( GenieActivityStaticMethods.doLoginActivityResult(this, requestCode, resultCode) ) {
      mIsAuthenticated = true;
      onLoginSuccess();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onAdClick(View view) {
    if( mAdvertisment != null) {
      mAdvertisment.adClick();
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig){
    super.onConfigurationChanged(newConfig);
    // Preform the locale change
    getLocaleManager().updateLocale(newConfig, this.getConfig(), getBaseContext());
  }
  
  public void onContactItemClick(View view) {
    navigateTo(new IntentFactory(this).getContactDetailsIntent(view));
  }
  
  /**
   * The order matters here. The locale is applied before anything else. The extras are read before
   * doSecureCheck because that check uses mIsHome and mIsSecure. Both flags stay false when the
   * intent has no extras.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Update this activity.
    Configuration config = getBaseContext().getResources().getConfiguration();
    getLocaleManager().updateLocale(config, getConfig(), getBaseContext());
    
    // Retrieve the information
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      extras.setClassLoader(this.getClass().getClassLoader());
      // Bundle keeps a single class loader, so this call replaces the one set just above.
      // WidgetIcon's loader is the one used when the extras are unparcelled.
      extras.setClassLoader(WidgetIcon.class.getClassLoader());
      mIsHome = extras.getBoolean("is_home", false);
      mIsSecure = extras.getBoolean("is_secure", false);
    }
    
    // Do the internal group check
    doInternalSecureCheck();
    
    // Perform the secure check
    doSecureCheck();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  /**
   * Method will display the root home activity.
   *
   * @param view
   */
  public void onHomeClick(View view) {
    goHome();
  }

  protected void onLoginSuccess() {
    // Do nothing, subclasses may react to a successful login
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {

    return false;
  }

  public void onMultiEventReturnClick(View view) {
    MultiEventHelper.onMultiEventReturnClick(this);
  }
  
  public void onOpenAppropriateWidgetClick(View view) {  }

  @Override
  protected void onPause() {
    super.onPause();
    AlleRioApplication.activityPaused();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mHotspotActionReceiver);
    if( mAdvertisment != null) {
      mAdvertisment.pause();
    }
  }

  public void onRefreshClick(View v) { /* Do nothing */ }

  @Override
  protected void onResume() {
    super.onResume();
    AlleRioApplication.activityResumed();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.allerio.android.BROADCAST_VIEW_ACTION");
    // The receiver is created once and reused. It is registered on every resume and unregistered
    // in onPause, which always follows a resume, so it is never null there.
    if ( mHotspotActionReceiver == null) {
      mHotspotActionReceiver = new HotspotActionBroadcastReceiver(this);
    }
    LocalBroadcastManager.getInstance(this).registerReceiver(mHotspotActionReceiver, filter);
    // Expiry is checked on every return to the foreground, not only at creation, so an event that
    // expires while the app is open still leads to the lockout screen.
    checkForApplicationLockout();
    checkForNotifications();
    if(mAdvertisment != null) {
      mAdvertisment.resume();
    }
  }
  
  public void onSearchClick(View view) {
    onSearchRequested();
  }
 
  @Override
  public void onStart() {
    super.onStart();
    // Called only for its side effect of creating the action bar before the advert bar is
    // processed.
    getActionbar();
   
    
      advertBarProcess();
    
  }

  public void openWidget(GenieMobileModule module) {
    Navigation.openWidget(this, module);
  }
  
  /**
   * This method requeries the given cursor through {@link DbHelper#requery(Cursor)}.
   *
   * @param c to Query
   */
  @Override
  public void requery(Cursor c) {
    DbHelper.requery(c);
  }

  /**
   * Set the authenticated property of the activity.
   * @param authenticated
   */
  protected void setIsAuthenticated(boolean authenticated) {
    this.mIsAuthenticated = authenticated;
  }

  /**
   * Setup the WebView to give the correct priority and cache. Uses
   * RenderPriority.HIGH and a cache setting of LOAD_NO_CACHE.
   * 
   * @param webView to set up.
   */
  protected void setupWebView(WebView webView) {
    // A null WebView is ignored.
    if (webView != null) {
      WebSettings webSettings = webView.getSettings();
      webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE);
    }
  }

  /**
   * Use to determine whether {@link #checkForApplicationLockout()} should check
   * whether the event has expired. By default it returns true, but if you want
   * to remove the check then you might return false.
   *
   * @return true if the event expiry should be checked.
   */
  protected boolean shouldMakeLockoutCheck() {
    return true;
  }

  /**
   * Convenience method for
   * {@link #showAdvert(BaseConfig)} with null
   * as the parameter value.
   */
  public void showAdvert() {
    showAdvert(null);
  }

  /**
   * Method to show the advertisement banner with the specified image.
   *
   * @param widget the item with ad info to use.
   * @see #showAdvert()
   */
  protected void showAdvert(BaseConfig widget) {
    mAdvertisment = GenieActivityStaticMethods.setupSponsorship(this, getConfig(), widget, null);
  }
  
  protected void showAdvert(BaseConfig widget, Long campaignId) {
    mAdvertisment = GenieActivityStaticMethods.setupSponsorship(this, getConfig(), widget, campaignId);
  }
  
  @Override
  public void showIndicator(boolean showUpdate, boolean showRefresh) {
    getActionbar().displayAppropriateIndicator( showUpdate, showRefresh );
  }

  /**
   * Attempt to startActivity on the given <strong>intent</strong> through
   * {@link Navigation#startActivityCarefully}.
   *
   * @param intent to start.
   */
  public void startActivityCarefully(Intent intent) {
    Navigation.startActivityCarefully(this, intent);
  }
  
  /**
   * Method to perform the advert processing on the active activity
   *
   * @param activity Activity to be processed
   */
  public static void advertBarProcess( final Activity activity) {
    final AppConfig config = DataStoreSingleton.getInstance(activity).getConfig(activity, false);

    UIUtils.setAdBarBackground(activity, config.getArtwork().getNavBarColour().getTitleBarColour());
  }
  
  /**
   * Method to perform the internal secure group check. 
   */
  public static void doInternalSecureCheck(final Activity activity, final InternalAccessGroup myAccess, final InternalAccessGroup targetAccess) {
    if (!DeviceInfoUtils.InternalAccessGroup.canIAccess(myAccess, targetAccess)) {
      Log.warn( "^ ACTIVITY: Failed to open " + myAccess + "/" + targetAccess);
      // I cant access this activity, finish it
      activity.finish();
    }
  }

  /**
   * Method to perform the secure check on the passed in activity
   * 
   * @param activity Activity to perform the check on
   * @param isSecure Indicates if it is secure or not
   * @param isHome Indicates if it is the home activity or not 
   */
  private static void doSecureCheck(final Activity activity, final boolean isSecure, final boolean isHome) {
    GenieActivityStaticMethods.doSecureCheck(activity, isSecure, isHome);
  }  
    
  /**
   * Initializes the data required by the application.
   *
   * @param activity Activity to run from
   * @param version The version that we want to process
   */
  protected static void initialiseData(final Context activity, final String version) {
    initialiseData(activity, version, false);
  }

  /**
   * Initializes the data required by the application.
   *
   * @param activity Activity to run from
   * @param version The version that we want to process
   * @param multiEvent true if this is for a MultiEvent application.
   */
  protected static void initialiseData(final Context activity, final String version, final boolean multiEvent) {
    ProoferUtils.initialiseData(activity, version, multiEvent);
  }  
  
  /**
   * Convenience method for {@link #serviceIntent(Context, int, String, boolean, GenieEntity[])}
   * without multi-event select and without entities to initialise.
   *
   * @param activity to call from.
   * @param code action.
   * @param option for any callback method.
   */
  public static void serviceIntent(final Context activity, final int code,
                                   final String option) {
     serviceIntent(activity, code, option, false, null);
  }
  
  /**
   * Start the data sync service with the given action.
   *
   * @param activity     to call from.
   * @param code         action.
   * @param option       for any callback method.
   * @param multiEvent   if on a multi-event app, setting this to true, performs
   *                     multiple schema updates.
   * @param initEntities to be initialized
   */
  public static void serviceIntent(final Context activity, final int code,
                                   final String option,
                                   final boolean multiEvent,
                                   final GenieEntity[] initEntities) {
    
    // The service reports back through this handler
    Handler handler = new SyncUpdateCheckHandler( activity );
    
    /* Set up the intent */
    final Intent intent = new Intent(activity, DataSyncService.class);
    
    final Bundle bundle = new Bundle();
    // The service replies through this Messenger, which wraps a SyncUpdateCheckHandler created for
    // the calling context.
    bundle.putParcelable("com.allerio.android.EXTRA_MESSENGER",
                         new Messenger( handler ));
    bundle.putInt("com.allerio.android.EXTRA_ACTION", code);
    bundle.putBoolean("com.allerio.android.IS_MULTI_EVENT_SELECT", multiEvent);
    
    if( option != null ) {
      bundle.putString("com.allerio.android.EXTRA_VERSION", option);
    }
    /* if we want to initialize a set of entities, set them here */
    if( initEntities != null ) {
      bundle.putSerializable("com.allerio.android.EXTRA_ENTITIES_TO_INITIALISE",
                             initEntities);
    }
    intent.putExtras(bundle);
    
    activity.startService(intent);
  }

  

}
