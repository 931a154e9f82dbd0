/*
 * Collects changes to the current server set and proofer live mode; the setters chain and apply()
 * stores them together.
 */
package com.ixnelio.android.prefs;

import android.content.SharedPreferences;

/**
 * Changes to GlobalPreferences; nothing is stored until apply().
 */
public class GlobalPreferencesEditor {

    private final SharedPreferences.Editor mEditor;

    GlobalPreferencesEditor(final SharedPreferences.Editor editor) {
        mEditor = editor;
    }

    public void apply() {
        // Writes in the background without a result; reads through the same preferences see the
        // change at once.
        mEditor.apply();
    }

    /**
     * GlobalPreferences.getCurrentServerSet reads this back.
     */
    public GlobalPreferencesEditor setCurrentServerSet(final int serverSet) {
        mEditor.putInt(GlobalPreferences.KEY_CURRENT_SERVER_SET, serverSet);
        return this;
    }

    public GlobalPreferencesEditor setProoferLiveModeEnabled(final boolean enabled) {
        mEditor.putBoolean(GlobalPreferences.KEY_PROOFER_LIVE_MODE, enabled);
        return this;
    }
}
