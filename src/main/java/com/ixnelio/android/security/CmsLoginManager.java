package com.ixnelio.android.security;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.utils.Log;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.prefs.AdminPreferences;
import com.ixnelio.android.prefs.AdminPreferencesEditor;
import com.ixnelio.android.prefs.PreferencesManager;

/**
 * Manages the CMS user's login, stored encrypted in the admin preferences of one server set. Each
 * instance stays tied to the server set it was given at construction.
 */
public class CmsLoginManager extends BaseLoginManager {


   private final int mSelectedServerSet;

   public CmsLoginManager(final Context context, final int selectedServerSet) {
      super(context);
      mSelectedServerSet = selectedServerSet;
   }


   /**
    * Gets an authorization header which can be used by single sign on.
    */
   public synchronized String getCMSUserAuthString(String comment) {

      Log.info("^ LOGINMANAGER: Getting CMS User credentials. Comment: " + comment);
      return getAuthString(getCMSUserCredentials());
   }

   /**
    * Gets credentials which are set stored for the CMS User.
    */
   public synchronized LoginCredentials getCMSUserCredentials() {

      // Reads the server set chosen at construction, not the one selected now.
      final AdminPreferences prefs = PreferencesManager.getAdminPreferences(getContext(), mSelectedServerSet);

      String prefs_username = prefs.getCmsUsername();
      String prefs_password = prefs.getCmsPassword();

      LoginCredentials credentials = null;

      try {

         // An empty stored value means there are no credentials, so return null without
         // decrypting.
         if (prefs_username.length() > 0) prefs_username = decrypt(prefs_username);
         else return null;

         if (prefs_password.length() > 0) prefs_password = decrypt(prefs_password);
         else return null;

         // Values that decrypt to empty strings, as signOut writes them, also count as absent and
         // give null.
         if (prefs_username.equals("") || prefs_password.equals("")) {
            Log.err("^ LOGINMANAGER: Final check error.");
         } else {
            credentials = new LoginCredentials(prefs_username, prefs_password);
         }

      } catch (Exception e) {
         // Any failure, including a null from the getters, ends with null credentials. Unlike the
         // visitor path, nothing stored is cleared here.
         Log.err("^ LOGINMANAGER: Exception while reading credentials: " + e.getMessage());
         e.printStackTrace();
      }

      return credentials;
   }

   /**
    * Returns whether we have login credentials for a CMS User.
    */
   public synchronized boolean isCMSUserAuthenticated() {
      final String auth_string = getAuthString(getCMSUserCredentials());
      return auth_string != null;
   }

   /**
    * Stores CMS User credentials in prefs.
    *
    * @param cred
    */
   public synchronized void setCMSUserCredentials(LoginCredentials cred) {
      String enc_uname = null;
      String enc_pass = null;

      // Null credentials, or a failure while encrypting below, clear both stored fields to empty
      // strings.
      boolean doBlank = cred == null ? true : false;

      if (!doBlank) {
         try {
            enc_uname = encrypt(cred.getUsername());
            enc_pass = encrypt(cred.getPassword());
         } catch (Exception e) {
            Log.err("^ LOGINMANAGER: Error encypting uname/pass for CMS User: " + e.getMessage());
            e.printStackTrace();
            doBlank = true;
         }
      }

      if (doBlank) {
         Log.debug("^ LOGINMANAGER: Removing CMS Credentials");
         enc_uname = "";
         enc_pass = "";
      }

      final AdminPreferencesEditor editor = PreferencesManager.getAdminPreferences(getContext(), mSelectedServerSet).edit();
      editor.setCmsPassword(enc_pass);
      editor.setCmsUsername(enc_uname);
      editor.apply();
   }

   /**
    * Deletes the current credentials for the CMS User, and sends
    * a broadcast to say the user has logged out.
    */
   public synchronized void signOut() {

      // Ensure user is out of guest mode
      VisitorLoginManager.setGuestModeEnabled(false);

      // Set the credentials to blank values
      setCMSUserCredentials(new LoginCredentials("", ""));

      // Inform the system the user has logged out
      final Intent logoutIntent = new Intent("com.allerio.android.USER_LOGOUT");
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(logoutIntent);
   }

   public static CmsLoginManager getCurrentCmsLoginManager(final Context context) {
      // Binds to the server set selected at this moment, so after a server switch a new instance
      // is needed.
      return new CmsLoginManager(context, ReachabilityManager.getInstance().getSelectedServerSet());
   }
}
