package com.ixnelio.android.db.config.features;

import android.content.Context;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.security.VisitorLoginManager;

import org.json.JSONObject;

/**
 * Class defining the features for the MyEvent.
 */
public final class MyEventFeatures extends BaseFeatures {

    /**
     * Modes of emailing a printout of My Event.
     */
    public enum EmailMyEventMode {
        /**
         * The int is the JSON value matched by fromInt. The booleans say whether anonymous and
         * logged-in visitors may use the feature. The last two modes carry the same flags and
         * differ only in their value.
         */
        DISABLED(0, false, false),
        FULLY_ON(1, true, true),
        LOGGED_IN(2, false, true),
        LOGGED_IN_CANNOT_EDIT_EMAIL(3, false, true);

        final boolean mAnonEnabled;
        final boolean mLoggedInEnabled;
        final int mMode;

        private EmailMyEventMode(final int mode, final boolean anonEnabled, final boolean loggedInEnabled) {
            this.mMode = mode;
            this.mAnonEnabled = anonEnabled;
            this.mLoggedInEnabled = loggedInEnabled;
        }

        public String getInfo() {
            return "Mode: " + mMode + " Anon: " + mAnonEnabled + " LoggedIn: " + mLoggedInEnabled;
        }

        public boolean isAnonymousAccessEnabled() {
            return mAnonEnabled;
        }

        public boolean isLoggedInAccessEnabled() {
            return mLoggedInEnabled;
        }

        /**
         * Check whether sharing My Event is enabled.
         * @return True if "ShareMyEvent" is enabled for this mode and current logged in state.
         */
        public boolean isShareMyEventEnabled(final Context context) {
            // Check if logged in
            final boolean isloggedin = VisitorLoginManager.isVisitorAuthenticated(context);

            // Login state picks which flag applies. For example, LOGGED_IN returns false for an
            // anonymous visitor.
            if (isloggedin) {
                return mLoggedInEnabled;
            }

            return mAnonEnabled;
        }

        /**
         * Factory Method.
         * @param value Value to read out of a JSONObject
         * @return The appropriate EmailMyEventMode instance.
         */
        public static EmailMyEventMode fromInt(final int value) {
            // Unknown values fall back to DISABLED with a warning, so a bad value turns the
            // feature off rather than failing.
            for (EmailMyEventMode type : EmailMyEventMode.values()) {
                // Compare basic integer values
                if (value == type.mMode) {
                    // Found it, return.
                    return type;
                }
            }
            Log.warn("^ EMAILMYEVENT: No EmailMyEventMode with value '" + value + "' found");
            return DISABLED;
        }
    }

    /** Allowed actions on MyEvent items. */
    private final ActionsAllowed mActionsAllowed;

    /** Mode of emailing your MyEvent. */
    private final EmailMyEventMode mEmailMyEventMode;

    /**
     * Construct using JSONObject.
     * @param featuresObject Features object.
     */
    public MyEventFeatures(final JSONObject featuresObject, final AppConfig appConfig) {
        super(CONFIG_FEATURES_MYEVENT, featuresObject);
        // In compatibility mode, actions come from the app config. Email is fully on or off,
        // following the widget setting.
        if (featuresObject == null) {
            mActionsAllowed = new ActionsAllowed(null, appConfig);
            mEmailMyEventMode = appConfig.getWidgets().getMyEvent().isEmailMeMyEventEnabled() ?
                    EmailMyEventMode.FULLY_ON : EmailMyEventMode.DISABLED;

        } else {
            // Fetch the settings from the JSON, defaulting to off.
            mEmailMyEventMode = EmailMyEventMode.fromInt(featuresObject.optInt("emailMeMyEventMode"));

            // Get Actions Allowed object
            mActionsAllowed = new ActionsAllowed(featuresObject.optJSONObject("actionsAllowed"), appConfig);
        }
    }

    /**
     * Get the actions-allowed configuration.
     * @return The actions allowed object.
     */
    public ActionsAllowed getAllowedActions() {
        return mActionsAllowed;
    }

    /**
     * Get the method of emailing the MyEvent to the user.
     * @return The EmailMyEventMode.
     */
    public EmailMyEventMode getEmailMyEventMode() {
        return mEmailMyEventMode;
    }

    @Override
    public int getPlaceholderAssetId() {
        return R.drawable.image_placeholder;
    }

    @Override
    public boolean showThumbnail() {
        // Compatibility mode never shows thumbnails, unlike the base default of true.
        return getVersion() == VERSION_COMPATIBILITY ? false : super.showThumbnail();
    }
}
