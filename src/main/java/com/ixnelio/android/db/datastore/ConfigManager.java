/*
 * Stores two AppConfig references, primary and secondary, each read and replaced on its own; both
 * stay null until set.
 */
package com.ixnelio.android.db.datastore;

import com.ixnelio.android.db.config.AppConfig;

/**
 * Holds the parsed configs of the primary and secondary data instances.
 */
public class ConfigManager {

    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private volatile AppConfig mConfigPrimary;
    private volatile AppConfig mConfigSecondary;

    protected ConfigManager() {
    }

    public AppConfig getConfigPrimary() {
        return mConfigPrimary;
    }

    public AppConfig getConfigSecondary() {
        return mConfigSecondary;
    }

    public void setConfigPrimary(final AppConfig config) {
        mConfigPrimary = config;
    }

    public void setConfigSecondary(final AppConfig config) {
        mConfigSecondary = config;
    }
}
