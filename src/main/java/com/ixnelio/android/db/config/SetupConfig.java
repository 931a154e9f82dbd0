/*
 * Reads the "setup" object of the app JSON once, in the constructor, into final fields that the
 * getters return unchanged. A missing "setup" object is replaced by an empty one, so every setting
 * takes its default instead of failing. Text settings go through BaseConfig.optString, switches
 * through optBoolean with their own defaults, the server list into an ordered map, and the WiFi
 * block into a WifiNetworkSettings or null. The expiry date is kept as raw text and parsed only
 * when hasEventExpired is called, so a malformed date is noticed there, logged and treated as no
 * expiry.
 */
package com.ixnelio.android.db.config;

import com.allerio.android.utils.Log;
import com.ixnelio.android.utils.helper.WifiNetworkSettings;
import com.ixnelio.common.utils.date.UtcDateFormatter;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event's general settings, read from the "setup" object of the app config: locale, login
 * and favourites rules, the CMS servers, keys of the outside services, the expiry date and the
 * venue WiFi.
 */
public class SetupConfig {

    /** Format of "eventExpiryDate", in UTC, for example "2027-12-31T23:59:59Z". */
    private static final String EXPIRY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Kept as the raw text of "eventExpiryDate"; hasEventExpired parses it on every call rather
     * than once here.
     */
    private final String mEventExpiryDate;
    private final String mEventExpiryMessage;
    private final String mEventTimeZone;
    private final String mFeedbackEmail;
    private final String mLocale;
    private final String mRegistrationUrl;
    private final String mTwitterKey;
    private final String mTwitterSecret;
    private final String mUrbanAirshipAppSecret;
    private final String mUrbanAirshipKey;
    private final String mUrbanAirshipMasterSecret;
    private final boolean mContinueAsGuestEnabled;
    private final boolean mFavouritesEnabled;
    private final boolean mForgottenPasswordEnabled;
    private final boolean mLoginEnabled;
    private final boolean mNewSponsorship;
    private final boolean mNotesEnabled;
    private final boolean mPleaseRegisterEnabled;
    private final boolean mSecureApp;
    private final boolean mSecureFavourites;
    private final boolean mUseEventSelectorAsHomescreen;
    /**
     * Insertion-ordered, so getServers lists servers in the order the config gives them.
     */
    private final Map<String, String> mServers = new LinkedHashMap<String, String>();
    private final long mWifiInstructionsInfopage;
    private final WifiNetworkSettings mWifiNetworkSettings;

    public SetupConfig(JSONObject appJson) {
        JSONObject json = appJson.optJSONObject("setup");
        // Substituting an empty object lets each read below fall through to its default instead of
        // dereferencing null.
        if (json == null) {
            json = new JSONObject();
        }
        mEventExpiryDate = BaseConfig.optString(json, "eventExpiryDate");
        mEventExpiryMessage = BaseConfig.optString(json, "eventExpiryMessage");
        mEventTimeZone = BaseConfig.optString(json, "eventTimeZone");
        mFeedbackEmail = BaseConfig.optString(json, "feedbackEmail");
        mLocale = BaseConfig.optString(json, "locale");
        mRegistrationUrl = BaseConfig.optString(json, "registrationUrl");
        mTwitterKey = BaseConfig.optString(json, "twitterKey");
        mTwitterSecret = BaseConfig.optString(json, "twitterSecret");
        mUrbanAirshipAppSecret = BaseConfig.optString(json, "urbanAirshipAppSecret");
        mUrbanAirshipKey = BaseConfig.optString(json, "urbanAirshipKey");
        mUrbanAirshipMasterSecret = BaseConfig.optString(json, "urbanAirshipMasterSecret");
        // Defaults differ by switch: an absent key leaves guest access, favourites, forgotten
        // password, login and notes on, and new sponsorship, please register, secure app, secure
        // favourites and the event selector home screen off.
        mContinueAsGuestEnabled = json.optBoolean("enableContinueAsGuest", true);
        mFavouritesEnabled = json.optBoolean("enableFavourites", true);
        mForgottenPasswordEnabled = json.optBoolean("enableForgottenPassword", true);
        mLoginEnabled = json.optBoolean("enableLogin", true);
        mNewSponsorship = json.optBoolean("isNewSponsorship", false);
        mNotesEnabled = json.optBoolean("enableNotes", true);
        mPleaseRegisterEnabled = json.optBoolean("enablePleaseRegister", false);
        mSecureApp = json.optBoolean("isSecureApp", false);
        mSecureFavourites = json.optBoolean("isSecureFavourites", false);
        mUseEventSelectorAsHomescreen = json.optBoolean("useEventSelectorAsHomescreen", false);
        // "servers" lists the CMS servers in the order they are offered, such as
        // [{"name": "Live", "url": "https://cms.example"}].
        final JSONArray servers = json.optJSONArray("servers");
        // The null check sits in the loop condition, so a missing "servers" array gives no
        // iterations, and entries that are not objects are skipped.
        for (int i = 0; servers != null && i < servers.length(); i++) {
            final JSONObject server = servers.optJSONObject(i);
            if (server != null) {
                // The server name is the map key, so two entries with the same name collapse into
                // one; the later url wins but the name keeps its first position in the order.
                mServers.put(BaseConfig.optString(server, "name"), BaseConfig.optString(server, "url"));
            }
        }
        // 0 means no WiFi instructions page.
        mWifiInstructionsInfopage = json.optLong("wifiInstructionsInfopage");

        // A missing "wifi" object leaves the settings null; an object that is present, even an
        // empty one, always builds settings.
        final JSONObject wifi = json.optJSONObject("wifi");
        if (wifi == null) {
            mWifiNetworkSettings = null;
        } else {
            // The ssid, password and security type are passed in that order, each read as text
            // from the "wifi" object.
            mWifiNetworkSettings = new WifiNetworkSettings(BaseConfig.optString(wifi, "ssid"),
                    BaseConfig.optString(wifi, "password"), BaseConfig.optString(wifi, "security"));
        }
    }

    public String getEventExpiryMessage() {
        return mEventExpiryMessage;
    }

    public String getEventTimeZone() {
        return mEventTimeZone;
    }

    public String getFeedbackEmail() {
        return mFeedbackEmail;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getRegistrationUrl() {
        return mRegistrationUrl;
    }

    /**
     * @return the CMS servers, name to base url, in the order the config lists them.
     */
    public Map<String, String> getServers() {
        // The map itself is returned, not a copy, so a caller that changes it changes this config
        // for every other reader.
        return mServers;
    }

    public String getTwitterKey() {
        return mTwitterKey;
    }

    public String getTwitterSecret() {
        return mTwitterSecret;
    }

    public String getUrbanAirshipAppSecret() {
        return mUrbanAirshipAppSecret;
    }

    public String getUrbanAirshipKey() {
        return mUrbanAirshipKey;
    }

    public String getUrbanAirshipMasterSecret() {
        return mUrbanAirshipMasterSecret;
    }

    /**
     * @return the id of the info page telling how to join the venue WiFi, or 0 when there is none.
     */
    public long getWifiInstructionsInfopage() {
        return mWifiInstructionsInfopage;
    }

    /**
     * @return the venue WiFi, or null when the event gives none.
     */
    public WifiNetworkSettings getWifiNetworkSettings() {
        return mWifiNetworkSettings;
    }

    /**
     * The event has expired once the current time is past "eventExpiryDate". An event without an
     * expiry date, or with one that does not parse, never expires.
     */
    public boolean hasEventExpired() {
        // A null stored date counts as no expiry, without trying to parse it.
        if (mEventExpiryDate == null) {
            return false;
        }
        try {
            // A new formatter is built on each call. For example "2027-12-31T23:59:59Z" is read as
            // that instant in UTC.
            final Date expiry = new UtcDateFormatter(EXPIRY_DATE_FORMAT, Locale.US).parse(mEventExpiryDate);
            // The comparison is strictly greater, so at the exact expiry millisecond the event is
            // still live, and from the next one it has expired.
            return System.currentTimeMillis() > expiry.getTime();
        } catch (ParseException e) {
            Log.warn("^ CONFIG: Unreadable eventExpiryDate: " + mEventExpiryDate);
            // An unreadable date is logged and treated like no date, which keeps the event open.
            return false;
        }
    }

    public boolean isContinueAsGuestEnabled() {
        return mContinueAsGuestEnabled;
    }

    public boolean isFavouritesEnabled() {
        return mFavouritesEnabled;
    }

    public boolean isForgottenPasswordEnabled() {
        return mForgottenPasswordEnabled;
    }

    public boolean isLoginEnabled() {
        return mLoginEnabled;
    }

    public boolean isNewSponsorship() {
        return mNewSponsorship;
    }

    public boolean isNotesEnabled() {
        return mNotesEnabled;
    }

    public boolean isPleaseRegisterEnabled() {
        return mPleaseRegisterEnabled;
    }

    public boolean isSecureApp() {
        return mSecureApp;
    }

    public boolean isSecureFavourites() {
        return mSecureFavourites;
    }

    public boolean isUseEventSelectorAsHomescreen() {
        return mUseEventSelectorAsHomescreen;
    }
}
