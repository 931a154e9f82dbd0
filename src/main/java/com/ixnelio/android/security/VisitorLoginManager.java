package com.ixnelio.android.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.push.UrbanAirshipControl;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.features.ActionsAllowed;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.prefs.NamespacedPreferences;
import com.ixnelio.android.prefs.NamespacedPreferencesEditor;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.utils.crypt.EgCrypt;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Static helpers for visitor login. Apart from the guest flag, all state lives in per-namespace
 * preferences encrypted with EgCrypt.
 */
public class VisitorLoginManager extends BaseLoginManager {

   // Remembers if guest mode has been entered
   private static final AtomicBoolean GUEST_MODE_ENABLED = new AtomicBoolean(false);

   public VisitorLoginManager(final Context context) {
      super(context);
   }

   /**
    * Implementation of check favourite security, but does the AppConfig load itself.
    */
   public synchronized static boolean doCheckFavouriteSecurity(final Activity activity, final GenieEntity entity, final boolean showLoginDialog) {

      // Stays false unless the favourite is allowed and no login is required. A false result does
      // not mean a dialog was shown.
      boolean result = false;

      final AppConfig cfg = DataStoreSingleton.getInstance(activity).getConfig(activity, false);

      boolean failedStarAction = cfg.getFeatureConfig().getMyEventFeatures().getAllowedActions().isActionAllowed(entity, ActionsAllowed.Action.FAVOURITE_STAR);
      boolean failedValidationAction = cfg.getFeatureConfig().getMyEventFeatures().getAllowedActions().isActionAllowed(entity, ActionsAllowed.Action.FAVOURITE_SERVER_VALIDATED);

      // If the favourite-star action is not allowed for this entity, tell the user favourites are
      // disabled and deny.
      if (!failedStarAction) {
         new AlertDialog.Builder(activity)
         .setIcon(R.drawable.ic_launcher)
         .setTitle(R.string.favorites_title)
         .setMessage(cfg.getLabel(Label.FAVOURITES_DISABLED))
         .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
         })
         .create().show();
      } else if ((cfg.isSecureFavourites() || failedValidationAction) && !isVisitorAuthenticated(activity, cfg.getNamespace())) {
         // Reached when favourites are secured, either by config or by the server-validated
         // action, and the config namespace has no stored visitor credentials. The request is
         // denied in both cases; the dialog only offers a way to log in.
         if (showLoginDialog) {
            new AlertDialog.Builder(activity)
            .setIcon(R.drawable.ic_launcher)
            .setTitle(R.string.favorites_title)
            .setMessage(cfg.getLabel(Label.FAVOURITES_SECURED))
            .setPositiveButton(R.string.favourite_login_title, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int whichButton) {
                  final Intent loginIntent = new Intent(activity, LoginActivity.class);
                  // Uses the same request code as doGenericVisitorLogin, so a single
                  // onActivityResult handler covers both.
                  activity.startActivityForResult(loginIntent, LoginActivity.LOGIN_REQUEST_FUNCTION);
               }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(final DialogInterface dialog, final int which) {
                  // Cancel dialog, do nothing
               }
            })
            .create().show();
         }
      } else {
         // Permission granted
         result = true;
      }

      return result;
   }


   /**
    * Starts the login activity for a Visitor.
    *
    * @param activity
    */
   public synchronized static void doGenericVisitorLogin(final Activity activity) {
      final Intent loginIntent = new Intent(activity, LoginActivity.class);
      activity.startActivityForResult(loginIntent, LoginActivity.LOGIN_REQUEST_FUNCTION);
   }

   /**
    * Checks favourite security for a specified context, but does the AppConfig load itself.
    */
   public synchronized static boolean doCheckFavouriteSecurity(final Activity activity, final GenieEntity entity) {
      // Callers that must not show UI should use the three-argument overload with false.
      return doCheckFavouriteSecurity(activity, entity, true); // by default show the login window
   }

   /**
    * Gets the current namespace.
    */
   private static long getNamespace(final Context context) {
      // The namespace is read again from the current AppConfig on every call.
      final AppConfig cfg = DataStoreSingleton.getInstance(context).getConfig(context, false);
      return cfg.getNamespace();
   }

   /**
    * Gets an authorization header which can be used by single sign on.
    */
   public static String getVisitorAuthString(final Context context) {
      final long ns = getNamespace(context);
      return getVisitorAuthString(context, ns);
   }

   /**
    * Gets an authorization header which can be used by single sign on.
    */
   public static String getVisitorAuthString(final Context context, final long namespace) {
      return getAuthString(getVisitorCredentials(context, namespace));
   }

   /**
    * Gets credentials which are set stored for the visitor, for the current namespace.
    */
   public synchronized static LoginCredentials getVisitorCredentials(final Context context) {
      final long ns = getNamespace(context);
      return getVisitorCredentials(context, ns);
   }

   /**
    * Gets credentials which are set stored for the visitor, for a specified namespace.
    *
    * @param context
    * @param namespace
    */
   public synchronized static LoginCredentials getVisitorCredentials(final Context context, final long namespace) {

      final NamespacedPreferences prefs = PreferencesManager.getNamespacedPreferences(context, namespace);

      String prefs_username = prefs.getVisitorUsername();
      String prefs_password = prefs.getVisitorPassword();
      String prefs_visitorObject = prefs.getVisitorRecord();

      LoginCredentials credentials = null;

      try {

         final Gson gson = new Gson();

         if (prefs_username.length() > 0) prefs_username = EgCrypt.localDecrypt(context, prefs_username);
         else return null;

         if (prefs_password.length() > 0) prefs_password = EgCrypt.localDecrypt(context, prefs_password);
         else return null;

         VisitorGsonModel visitor = null;
         boolean isVisitorObjectOk;

         // The visitor record is required. If it is missing, can't be parsed, or is JSON that
         // parses to null, the credentials are null.
         if (prefs_visitorObject.length() > 0) {
            try {
               visitor = gson.fromJson(EgCrypt.localDecrypt(context, prefs_visitorObject), VisitorGsonModel.class);
               isVisitorObjectOk = (visitor != null) ? true : false;
            } catch (Exception e) {
               Log.err("^ LOGINMANAGER: Error reading visitor: " + e.getMessage());
               // A parse failure returns null here without clearing prefs; only the outer catch
               // wipes them.
               return null;
            }
         } else {
            return null;
         }

         if (prefs_username.equals("") || prefs_password.equals("") || !isVisitorObjectOk) {
            Log.err("^ LOGINMANAGER: Final check error.");
         } else {
            credentials = new LoginCredentials(prefs_username, prefs_password, visitor);
         }

      } catch (Exception e) {
         Log.err("^ LOGINMANAGER: Exception while reading credentials: " + e.getMessage());
         // Any other failure wipes this namespace's credentials and rebuilds the ACL. This means
         // even a read such as isVisitorAuthenticated can write prefs.
         setVisitorCredentials(context, namespace, null);
         e.printStackTrace();
      }

      return credentials;
   }

   /**
    * Get the visitor object from the saved settings
    *
    * @param context
    */
   public synchronized static VisitorGsonModel getVisitorRecord(final Context context) {

      // Null unless the username, password and visitor record all decrypt and parse.
      final LoginCredentials creds = getVisitorCredentials(context, getNamespace(context));

      return creds == null ? null : creds.getVisitor();
   }

   /**
    * Returns whether guest mode is enabled at the moment.
    */
   public static boolean isGuestModeEnabled() {
      return GUEST_MODE_ENABLED.get();
   }

   /**
    * Checks whether the authentication has been established.
    *
    * @param context
    */
   public synchronized static boolean isVisitorAuthenticated(final Context context) {
      final long namespace = getNamespace(context);
      return isVisitorAuthenticated(context, namespace);
   }

   /**
    * Based on whether the authentication header exists, returns true.
    *
    * @param context
    * @param namespace
    */
   public synchronized static boolean isVisitorAuthenticated(final Context context, final long namespace) {
      final String auth_string = getVisitorAuthString(context, namespace);
      return auth_string != null;
   }

   /**
    * Guest mode is held in memory only, so it resets to false after a process restart and applies
    * to all namespaces at once.
    */
   public synchronized static void setGuestModeEnabled(final boolean guestModeEnabled) {
      GUEST_MODE_ENABLED.set(guestModeEnabled);
   }

   /**
    * Stores Visitor credentials in prefs.
    *
    * @param cred
    */
   public synchronized static void setVisitorCredentials(final Context context, final LoginCredentials cred) {

      final long namespace = getNamespace(context);
      setVisitorCredentials(context, namespace, cred);
   }

   /**
    * Also stores Visitor credentials in prefs, but handles namespaces.
    *
    * @param cred
    * @param namespace
    */
   public synchronized static void setVisitorCredentials(final Context context, final long namespace, final LoginCredentials cred) {

      final Gson gson = new Gson();
      final NamespacedPreferencesEditor editor = PreferencesManager.getNamespacedPreferences(context, namespace).edit();

      String enc_uname = null;
      String enc_pass = null;
      String enc_visitor = null;

      // Null credentials, a null visitor record, or an encryption failure all store empty strings,
      // which later reads treat as logged out.
      boolean doBlank = cred == null ? true : false;

      if (!doBlank) {
         try {
            enc_uname = EgCrypt.localEncrypt(context, cred.getUsername());
            enc_pass = EgCrypt.localEncrypt(context, cred.getPassword());
            if (cred.getVisitor() == null) throw new IllegalStateException("Attempting to persist Visitor data by visitor is null!");
            enc_visitor = EgCrypt.localEncrypt(context, gson.toJson(cred.getVisitor()));
         } catch (Exception e) {
            Log.err("^ LOGINMANAGER: Error encypting uname/pass for Visitor: " + e.getMessage());
            e.printStackTrace();
            doBlank = true;
         }
      }

      if (doBlank) {
         Log.debug("^ LOGINMANAGER: Removing Visitor Credentials");
         enc_uname = "";
         enc_pass = "";
         enc_visitor = "";
      }

      // Reset the game score associated with this visitor for this namespace
      editor.setVisitorGameScore(0L);

      // The game score reset above runs on every call, including the blanking path.
      editor.setVisitorUsername(enc_uname);
      editor.setVisitorPassword(enc_pass);
      editor.setVisitorRecord(enc_visitor);
      editor.apply();

      // Now reset the ACL manager, any time we set credentials
      Acl.getInstance(context).buildAclManager(context);
   }

   /**
    * Updates the current profile for the Visitor.
    *
    * @param profile
    */
   public synchronized static void updateVisitorProfile(final Context context, final JSONObject profile) {
      final long ns = getNamespace(context);
      updateVisitorProfile(context, ns, profile);
   }

   public synchronized static void updateVisitorProfile(final Context context, final long namespace, final JSONObject profile) {

      JSONObject profileActual;
      // Accepts either a bare profile or one wrapped in a "data" object. If "data" is not an
      // object, the result is null and nothing is stored.
      if (profile.has("data")) {
         profileActual = profile.optJSONObject("data");
      } else {
         profileActual = profile;
      }


      try {
         if (profileActual != null) {
            // Stored as raw JSON that getVisitorCredentials later parses as VisitorGsonModel, so
            // its shape must fit that model. Only the record changes: username, password and game
            // score stay, and the ACL is not rebuilt.
            final String enc_visitor = EgCrypt.localEncrypt(context, profileActual.toString());

            final NamespacedPreferencesEditor editor = PreferencesManager.getNamespacedPreferences(context, namespace).edit();
            editor.setVisitorRecord(enc_visitor);
            editor.apply();
         } else {
            Log.debug("^ LOGINMANAGER: Attempting to persist Visitor profile but visitor is null!");
         }
      } catch (Exception e) {
         Log.err("^ LOGINMANAGER: Error encypting profile: " + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Removes the current credentials for the visitor, and sends
    * a broadcast to say the user has logged out.
    *
    * @param context
    */
   public synchronized static void signOut(final Context context) {

      setGuestModeEnabled(false); // ensure user is out of guest mode

      // Send an analytics event to report that visitor has logged out
      Analytics.notifyLoginStateChange(context, false);

      // Assign a new session UID
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      final SharedPreferences.Editor editor = prefs.edit();
      // Every sign-out gets a fresh session UID in the default shared preferences.
      editor.putString("user_session_uid", EgCrypt.createUID());
      editor.apply();

      // Clear the local user store
      Udm.clearLocalUserStore(context);

      // Set the visitor credentials to blank values
      setVisitorCredentials(context, new LoginCredentials("", ""));

      // Update the Urban Airship alias for push notifications
      UrbanAirshipControl.updateUrbanAirshipAlias(context, "Logout");

      // Now reset the ACL manager, any time we reset credentials
      Acl.getInstance(context).buildAclManager(context);

      // Inform the system the user has logged out
      final Intent logoutIntent = new Intent("com.allerio.android.USER_LOGOUT");
      // Only the current namespace's credentials were cleared; other namespaces keep theirs. The
      // local broadcast reaches receivers in this process only.
      LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent);
   }
}
