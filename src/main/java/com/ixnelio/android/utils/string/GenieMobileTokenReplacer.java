package com.ixnelio.android.utils.string;

import android.content.Context;

import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.helper.WifiNetworkSettings;

/**
 * Helper class for performing Genie Mobile token substitutions.
 */
public class GenieMobileTokenReplacer {

    //
    // FIELDS
    //

    private final VisitorGsonModel mVisitor;
    private final WifiNetworkSettings mWifiSettings;

    //
    // CONSTANTS
    //

    public static final String REPLACE_TOKEN_VISITOR_EMAIL = "##VISITOR_EMAIL##";
    public static final String REPLACE_TOKEN_VISITOR_FAX = "##VISITOR_FAX##";
    public static final String REPLACE_TOKEN_VISITOR_IMPORTKEY = "##VISITOR_IMPORTKEY##";
    public static final String REPLACE_TOKEN_VISITOR_NAME = "##VISITOR_NAME##";
    public static final String REPLACE_TOKEN_VISITOR_USERNAME = "##VISITOR_USERNAME##";
    public static final String REPLACE_TOKEN_VISITOR_ID = "##VISITOR_ID##";
    public static final String REPLACE_TOKEN_WIFI_PASSWORD = "##WIFI_PASSWORD##";
    public static final String REPLACE_TOKEN_WIFI_SECURITY = "##WIFI_SECURITY##";
    public static final String REPLACE_TOKEN_WIFI_SSID = "##WIFI_SSID##";
    /** Substituted by the three-args replaceTokens() method below. */
    public static final String REPLACE_TOKEN_ENTITY_ID = "##ENTITY_ID##";
    /** Substituted by the three-args replaceTokens() method below. */
    public static final String REPLACE_TOKEN_ENTITY_TITLE = "##ENTITY_TITLE##";

    //
    // CONSTRUCTORS
    //

    /**
     * Determines the visitor from the stored login credentials and also the WiFi settings.
     * @param context the application context
     */
    public GenieMobileTokenReplacer(Context context) {
        // Visitor stays null when there are no stored credentials or they carry no visitor; every
        // visitor token then becomes an empty string.
        LoginCredentials userCredentials = VisitorLoginManager.getVisitorCredentials(context);
        if (userCredentials != null && userCredentials.getVisitor() != null) {
            this.mVisitor = userCredentials.getVisitor();
        } else {
            this.mVisitor = null;
        }
        // These WiFi settings may be null; performCommonSubstitutions then blanks the three WiFi
        // tokens.
        WifiNetworkSettings wifiNetworkSettings =
                DataStoreSingleton.getInstance(context).getConfig(context).getSetup().getWifiNetworkSettings();
        this.mWifiSettings = wifiNetworkSettings;
    }

    /** Creates a replacer from the given visitor and WiFi settings. */
    public GenieMobileTokenReplacer(VisitorGsonModel visitor,
                                    WifiNetworkSettings wifiNetworkSettings) {
        // Either argument may be null, with the same effect as in the context constructor: that
        // group's tokens are removed.
        this.mVisitor = visitor;
        this.mWifiSettings = wifiNetworkSettings;
    }

    //
    // HELPERS
    //

    private StringBuilder performCommonSubstitutions(StringBuilder sb) {
        // Visitor
        if (mVisitor == null) {
            // replace with empty strings
            replace(sb, REPLACE_TOKEN_VISITOR_EMAIL, "");
            replace(sb, REPLACE_TOKEN_VISITOR_FAX, "");
            replace(sb, REPLACE_TOKEN_VISITOR_IMPORTKEY, "");
            replace(sb, REPLACE_TOKEN_VISITOR_NAME, "");
            replace(sb, REPLACE_TOKEN_VISITOR_USERNAME, "");
            replace(sb, REPLACE_TOKEN_VISITOR_ID, "");
        } else {
            // A null value from any getter removes its token, because replace() treats null as an
            // empty replacement.
            replace(sb, REPLACE_TOKEN_VISITOR_EMAIL, mVisitor.getContact().getEmail());
            replace(sb, REPLACE_TOKEN_VISITOR_FAX, mVisitor.getContact().getFax());
            replace(sb, REPLACE_TOKEN_VISITOR_IMPORTKEY, mVisitor.getImportKey());
            replace(sb, REPLACE_TOKEN_VISITOR_NAME, mVisitor.getFullName(false));
            replace(sb, REPLACE_TOKEN_VISITOR_USERNAME, mVisitor.getUsername());
            replace(sb, REPLACE_TOKEN_VISITOR_ID, String.valueOf(mVisitor.getId()));
        }

        // Wifi settings
        if (mWifiSettings == null) {
            // replace with empty strings
            replace(sb, REPLACE_TOKEN_WIFI_PASSWORD, "");
            replace(sb, REPLACE_TOKEN_WIFI_SECURITY, "");
            replace(sb, REPLACE_TOKEN_WIFI_SSID, "");
        } else {
            replace(sb, REPLACE_TOKEN_WIFI_PASSWORD, mWifiSettings.getPassword());
            replace(sb, REPLACE_TOKEN_WIFI_SECURITY, mWifiSettings.getSecurity().getAndroidFriendlyString());
            replace(sb, REPLACE_TOKEN_WIFI_SSID, mWifiSettings.getSsid());
        }

        // Returns the same builder it was given, edited in place.
        return sb;
    }

    //
    // PUBLIC API
    //

    /**
     * Replaces all tokens in a string with values relevant to the visitor and the WiFi settings.
     * @param input a String possibly containing token substitutions; null and empty are returned as is
     * @return the string with all tokens substituted for the real data
     */
    public String replaceTokens(final String input) {
        String result;
        if (input == null) {
            result = null;
        } else if (input.length() < 1) {
            // An empty input skips the builder and is returned as is.
            result = input;
        } else {
            // Common substitutions
            StringBuilder sb = new StringBuilder(input);
            sb = performCommonSubstitutions(sb);

            result = sb.toString();
        }

        return result;
    }

    /**
     * Replaces all tokens in a string with the supplied entity ID, entity title and the
     * remainder with values relevant to the visitor and the WiFi settings.
     * @param input a String possibly containing token substitutions; null and empty are returned as is
     * @return the string with all tokens substituted for the real data
     */
    public String replaceTokens(final String input,
                                final long entityId,
                                final String entityTitle) {
        String result;
        if (input == null) {
            result = null;
        } else if (input.length() < 1) {
            result = input;
        } else {
            // Common substitutions
            StringBuilder sb = new StringBuilder(input);
            // Common substitutions run first, so a visitor or WiFi value that itself contains an
            // entity token is replaced in the next step too.
            sb = performCommonSubstitutions(sb);

            // Entity ID and Title substitutions
            replace(sb, REPLACE_TOKEN_ENTITY_ID, String.valueOf(entityId));
            // A null title removes the token.
            replace(sb, REPLACE_TOKEN_ENTITY_TITLE, entityTitle);

            result = sb.toString();
        }

        return result;
    }

    //
    // MISC
    //

    /** Replaces all occurrences of 'find' with 'replace' or nothing if 'replace' is null or empty */
    private static void replace(StringBuilder sb,
                                final String find,
                                final String replace) {
        // An empty search string matches at every index, and with an empty replacement replaceAll
        // would never move forward, so empty tokens are skipped.
        if (find == null || find.length() < 1) {
            // Nothing to search for
        } else if (replace == null) {
            // replaceAll reads replacement.length(), so null is passed on as "".
            StringUtils.replaceAll(sb, find, "");
        } else {
            StringUtils.replaceAll(sb, find, replace);
        }
    }

}
