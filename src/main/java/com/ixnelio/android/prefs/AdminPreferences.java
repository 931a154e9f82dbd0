package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * The stored CMS user of one server set. Values are kept as given (the callers encrypt them); an
 * unset value reads as "".
 */
public class AdminPreferences {

    static final String KEY_CMS_USERNAME = "cms_username";
    static final String KEY_CMS_PASSWORD = "cms_password";

    private final SharedPreferences mPrefs;

    AdminPreferences(final SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public AdminPreferencesEditor edit() {
        return new AdminPreferencesEditor(mPrefs.edit());
    }

    public String getCmsPassword() {
        return mPrefs.getString(KEY_CMS_PASSWORD, "");
    }

    public String getCmsUsername() {
        return mPrefs.getString(KEY_CMS_USERNAME, "");
    }
}
