package com.allerio.android.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.activities.multievent.HolderPageActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.activities.others.SplashActivity;
import com.allerio.android.utils.advertisement.AdvertisementAbstract;
import com.allerio.android.utils.advertisement.AdvertisingCampaign;
import com.allerio.android.utils.advertisement.AdvertisingSponsorship;
import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;

public class GenieActivityStaticMethods implements ActivityFields {

  /**
   * Returns true only for result LOGIN_RESULT_AUTHENTICATED on request LOGIN_REQUEST_ACTIVITY or
   * LOGIN_REQUEST_FUNCTION. Any other request code returns false and leaves the activity alone.
   */
  public static boolean doLoginActivityResult(final Activity activity,
                                              final int requestCode,
                                              final int loginResult) {
    boolean success = false;

    // If it's a login code
    if (requestCode == LoginActivity.LOGIN_REQUEST_ACTIVITY) {
      // We check the result
      if (loginResult == LoginActivity.LOGIN_RESULT_AUTHENTICATED) {
        success = true;
      } else {
        // Anything but a successful login closes the activity
        activity.finish();
      }
    } else if (requestCode == LoginActivity.LOGIN_REQUEST_FUNCTION) {
      // On LOGIN_REQUEST_FUNCTION a failed login only returns false, and the activity stays open.
      success = loginResult == LoginActivity.LOGIN_RESULT_AUTHENTICATED;
    }
    return success;
  }
  
  /**
   * Decides whether this activity needs a login. It either launches LoginActivity with request
   * code LOGIN_REQUEST_ACTIVITY or marks the activity as authenticated. The branches are checked
   * in order, so a secure app takes precedence over the activity's own isSecure flag.
   */
  public static void doSecureCheck(final Activity activity, 
                                   final boolean isSecure,
                                   final boolean isHome) {
    final Intent intent = new Intent(activity, LoginActivity.class);
    // If the entire app is secure and this is a holder page which is not secure itself, pass it through
    if (getDataStore(activity).getConfig(activity, false).isSecureApp() &&
        activity instanceof HolderPageActivity &&
        !isSecure) {
      // In a secure app, a holder page that is not flagged secure is marked authenticated without
      // checking login state.
      setActivitySecurityFlag(activity, true);
    // If the entire app is secure and we have not authenticated, perform the check
    // If we are authenticated, pass that down to the activity
    } else if (getDataStore(activity).getConfig(activity, false).isSecureApp() &&
        !(activity instanceof SplashActivity)) {
      if (!VisitorLoginManager.isVisitorAuthenticated(activity)) {
        // LoginActivity receives is_home so it knows whether the home activity asked for the
        // login.
        intent.putExtra("is_home", isHome);
        activity.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
      } else {
        setActivitySecurityFlag(activity, true);
      }

    } else {
	    // If the app is not secure but this activity is, we do the same
	    if (isSecure) {
	      if (!VisitorLoginManager.isVisitorAuthenticated(activity)) {
	        intent.putExtra("is_home", isHome);
	        activity.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
	      } else {
	        setActivitySecurityFlag(activity, true);
	      }
	    // If neither are secure, and this IS the home activity, but it is not set to auto pass
	    // through guest mode then we do the same
	    } else if (getDataStore(activity).getConfig(activity, false).isContinueAsGuestEnabled() && isHome && !VisitorLoginManager.isGuestModeEnabled() ) {
	      if (!VisitorLoginManager.isVisitorAuthenticated(activity)) {
	        intent.putExtra("is_home", isHome);
	        activity.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
	      } else {
	        setActivitySecurityFlag(activity, true);
	      }
	    }
    }

  }
  
  public static BuildInfo getBuildInfo() {
    return AlleRioApplication.getBuildInfo();
  }
  
  /**
   * Method to retrieve the datastore singleton from the specified context
   * 
   * @param context The context we are running in
   * @return The datastore singleton
   */
  public static Datastore getDataStore(final Context context) {
    return DataStoreSingleton.getInstance(context);
  }
  
  /**
   * Method to retrieve the device info object
   * 
   * @return The device info object
   */
  public static DeviceInfoUtils getDeviceInfo() {
    return AlleRioApplication.getDeviceInformation();
  }
  
  /**
   * Work out if the activity passed in is inside a tab or not
   * @param activity
   * @return true if the activity passed in is inside another tab
   */
  public static boolean isInsideTab(Activity activity) {
  	
  	// Only the direct parent is checked. A tab nested deeper returns false.
  	Activity parentActivity = activity.getParent();
  	
  	if (parentActivity != null && parentActivity instanceof GenieTabActivity) {
  		return true;
  	}
  	
  	return false;
  }
  
  /**
   * Method to work out which activity it is and set the security flag accordingly
   * 
   * @param activity The activity we are setting the flag for
   * @param isSecured Indicates if it is secured or not
   */
  private static void setActivitySecurityFlag(final Activity activity, 
                                              final boolean isSecured) {
    // If it's a list activity, set the flag
    if (activity instanceof GenieListActivity) {
      ((GenieListActivity) activity).setIsAuthenticated(isSecured);
      
    // If it's a tab activity, set the flag
    } else if (activity instanceof GenieTabActivity) {
      ((GenieTabActivity) activity).setIsAuthenticated(isSecured);
      
    } else if (activity instanceof GenieViewPagerActivity) {
      ((GenieViewPagerActivity) activity).setIsAuthenticated(isSecured);

    } else if (activity instanceof GenieAbcActivity) {
      ((GenieAbcActivity) activity).setIsAuthenticated(isSecured);

    // If it's something else then set it there
    } else {
      ((GenieBaseActivity) activity).setIsAuthenticated(isSecured);
    }
  }
  
  // Creates and sets up the sponsorship banner for the given widget, falling back to the dashboard one
  protected static AdvertisementAbstract setupSponsorship(final Activity activity, final AppConfig config, final BaseConfig item, Long campaignid) {
    AdvertisementAbstract ret = null;
    long namespace = config.getNamespace();

    // The campaign is chosen in this order: the explicit campaign id, then the item's campaign,
    // then the dashboard's campaign. A null or non-positive campaignid falls through to the next
    // choice.
    if (config.isNewSponsorship()) {
      if( campaignid != null && campaignid > 0 ) {
        ret = new AdvertisingCampaign(activity, campaignid, namespace);
      } else if (item != null && item.getSponsorCampaignId() > 0) {  /* 0 == no sponsorship */
        ret = new AdvertisingCampaign(activity, item.getSponsorCampaignId(), namespace);
      } else {  
        /* Fall back to dashboard sponsorship */
        ret = new AdvertisingCampaign(activity, config.getWidgets().getDashboard().getSponsorCampaignId(), namespace);
      }
    } else {
      // A null item or an item without a banner URL falls back to the dashboard widget. That path
      // needs getWidgets().getDashboard() to be non-null.
      if (item != null && StringUtils.has(item.getSponsorBannerUrl())) {
        ret = new AdvertisingSponsorship(activity, item, namespace);
      } else {  
        /* Fall back to dashboard sponsorship */
        ret = new AdvertisingSponsorship(activity, config.getWidgets().getDashboard(), namespace);      
      }
    }
    // Every branch above assigns ret, so setup() runs on every path.
    ret.setup();

    return ret;
  }

  
}
