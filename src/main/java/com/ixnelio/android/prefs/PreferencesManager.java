package com.ixnelio.android.prefs;

import android.content.Context;

/**
 * Hands out the app's preference stores, each in its own preferences file: one global, one per
 * CMS server set and one per event namespace, so events and servers never see each other's
 * values.
 */
public final class PreferencesManager {

    private static final String FILE_GLOBAL = "prefs_global";
    private static final String FILE_ADMIN_PREFIX = "prefs_admin_";
    private static final String FILE_NAMESPACE_PREFIX = "prefs_ns_";

    private PreferencesManager() {
    }

    /**
     * @param serverSet the CMS server set the admin credentials belong to
     */
    public static AdminPreferences getAdminPreferences(final Context context, final int serverSet) {
        return new AdminPreferences(context.getSharedPreferences(FILE_ADMIN_PREFIX + serverSet, Context.MODE_PRIVATE));
    }

    public static GlobalPreferences getGlobalPreferences(final Context context) {
        return new GlobalPreferences(context.getSharedPreferences(FILE_GLOBAL, Context.MODE_PRIVATE));
    }

    /**
     * @param namespace the event the preferences belong to
     */
    public static NamespacedPreferences getNamespacedPreferences(final Context context, final long namespace) {
        return new NamespacedPreferences(context.getSharedPreferences(FILE_NAMESPACE_PREFIX + namespace, Context.MODE_PRIVATE));
    }
}
