/*
 * Collects changes to the CMS user name and password of one server set; the setters chain and
 * apply() stores them together.
 */
package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * Changes to AdminPreferences; nothing is stored until apply().
 */
public class AdminPreferencesEditor {

    private final SharedPreferences.Editor mEditor;

    AdminPreferencesEditor(final SharedPreferences.Editor editor) {
        mEditor = editor;
    }

    public void apply() {
        // SharedPreferences.Editor.apply updates memory at once and writes to disk in the
        // background, reporting no failure.
        mEditor.apply();
    }

    /**
     * Returns this so several changes chain before one apply().
     */
    public AdminPreferencesEditor setCmsPassword(final String password) {
        mEditor.putString(AdminPreferences.KEY_CMS_PASSWORD, password);
        return this;
    }

    public AdminPreferencesEditor setCmsUsername(final String username) {
        mEditor.putString(AdminPreferences.KEY_CMS_USERNAME, username);
        return this;
    }
}
