/*
 * Collects changes to one event's visitor login, record, game score and download flag; the setters
 * return this so several changes go out in one apply() or commit().
 */
package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * Changes to NamespacedPreferences; nothing is stored until apply() or commit().
 */
public class NamespacedPreferencesEditor {

    private final SharedPreferences.Editor mEditor;

    NamespacedPreferencesEditor(final SharedPreferences.Editor editor) {
        mEditor = editor;
    }

    public void apply() {
        // Asynchronous: the disk write happens later and a failure is not reported.
        mEditor.apply();
    }

    /**
     * Stores the changes before returning.
     * @return true if they were written
     */
    public boolean commit() {
        // Blocks on the disk write, so a caller that must know the change is stored before going
        // on uses this rather than apply().
        return mEditor.commit();
    }

    public NamespacedPreferencesEditor setDataDownloadRequired(final boolean required) {
        // NamespacedPreferences reads true while unset, so only an explicit false clears the need
        // to download.
        mEditor.putBoolean(NamespacedPreferences.KEY_DATA_DOWNLOAD_REQUIRED, required);
        return this;
    }

    public NamespacedPreferencesEditor setVisitorGameScore(final long score) {
        // Replaces the stored score rather than adding to it.
        mEditor.putLong(NamespacedPreferences.KEY_VISITOR_GAME_SCORE, score);
        return this;
    }

    public NamespacedPreferencesEditor setVisitorPassword(final String password) {
        mEditor.putString(NamespacedPreferences.KEY_VISITOR_PASSWORD, password);
        return this;
    }

    public NamespacedPreferencesEditor setVisitorRecord(final String record) {
        mEditor.putString(NamespacedPreferences.KEY_VISITOR_RECORD, record);
        return this;
    }

    public NamespacedPreferencesEditor setVisitorUsername(final String username) {
        mEditor.putString(NamespacedPreferences.KEY_VISITOR_USERNAME, username);
        return this;
    }
}
