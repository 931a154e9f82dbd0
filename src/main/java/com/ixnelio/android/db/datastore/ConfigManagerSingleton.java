/*
 * Lazily creates the shared ConfigManager on first request, then always returns it.
 */
package com.ixnelio.android.db.datastore;

/**
 * The one ConfigManager of the process.
 */
public class ConfigManagerSingleton {

    private static ConfigManager mInstance = null;

    protected ConfigManagerSingleton() {
    }

    /**
     * Synchronized so concurrent first calls create only one manager.
     */
    public synchronized static ConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigManager();
        }
        return mInstance;
    }
}
