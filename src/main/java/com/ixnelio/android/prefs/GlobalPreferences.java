package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * Preferences of the app as a whole, whatever event is loaded.
 */
public class GlobalPreferences {

    static final String KEY_PROOFER_LIVE_MODE = "proofer_live_mode";
    static final String KEY_CURRENT_SERVER_SET = "current_server_set";

    private final SharedPreferences mPrefs;

    GlobalPreferences(final SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public GlobalPreferencesEditor edit() {
        return new GlobalPreferencesEditor(mPrefs.edit());
    }

    /**
     * @return the server set the app's data came from, or defaultValue if none is stored
     */
    public int getCurrentServerSet(final int defaultValue) {
        return mPrefs.getInt(KEY_CURRENT_SERVER_SET, defaultValue);
    }

    /**
     * @return true when a proofer loads only some entities live and must not take data updates
     */
    public boolean isProoferLiveModeEnabled() {
        return mPrefs.getBoolean(KEY_PROOFER_LIVE_MODE, false);
    }
}
