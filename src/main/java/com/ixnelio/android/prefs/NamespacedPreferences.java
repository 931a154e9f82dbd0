package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * Preferences of one event (namespace): its visitor login and data download state.
 */
public class NamespacedPreferences {

    static final String KEY_DATA_DOWNLOAD_REQUIRED = "data_download_required";
    static final String KEY_VISITOR_USERNAME = "visitor_username";
    static final String KEY_VISITOR_PASSWORD = "visitor_password";
    static final String KEY_VISITOR_RECORD = "visitor_record";
    static final String KEY_VISITOR_GAME_SCORE = "visitor_game_score";

    private final SharedPreferences mPrefs;

    NamespacedPreferences(final SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public NamespacedPreferencesEditor edit() {
        return new NamespacedPreferencesEditor(mPrefs.edit());
    }

    /**
     * @return the visitor's score over all games of the event
     */
    public long getVisitorGameScore() {
        return mPrefs.getLong(KEY_VISITOR_GAME_SCORE, 0L);
    }

    public String getVisitorPassword() {
        return mPrefs.getString(KEY_VISITOR_PASSWORD, "");
    }

    public String getVisitorRecord() {
        return mPrefs.getString(KEY_VISITOR_RECORD, "");
    }

    public String getVisitorUsername() {
        return mPrefs.getString(KEY_VISITOR_USERNAME, "");
    }

    /**
     * @return true until the event's data has been downloaded once
     */
    public boolean isDataDownloadRequired() {
        return mPrefs.getBoolean(KEY_DATA_DOWNLOAD_REQUIRED, true);
    }
}
