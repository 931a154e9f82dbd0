/*
 * Lazily creates and caches three helpers for a service: its app config, a network downloader and
 * a network persister. Each is built on first request, with the service as its context. The
 * getters are synchronized, so concurrent callers share one instance of each. The connectivity
 * check is not cached and asks again on every call.
 */
package com.ixnelio.android.services;

import android.app.IntentService;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.android.net.providers.NetworkUtils;

/**
 * Class providing common functionality for services.
 *
 */
public abstract class BaseDataIntentService extends IntentService {

    /**
     * Each of these stays null until its synchronized getter first builds it, and is then reused
     * for the life of the service.
     */
    private AppConfig mConfig;
    private NetworkDownloader mDownloader;
    private NetworkPersister mPersister;
    
    public BaseDataIntentService(final String name) {
        super(name);
    }

    /**
     * @return the config
     */
    public synchronized AppConfig getConfig() {
        if (mConfig == null) {
            // The false flag is passed only on this first fetch, and later calls return the cached
            // object without going back to the data store.
            mConfig = DataStoreSingleton.getInstance(this).getConfig(this, false);
        }
        return mConfig;
    }

    /**
     * @return the downloader
     */
    public synchronized NetworkDownloader getDownloader() {
        if (mDownloader == null) {
            mDownloader = new NetworkDownloader(this);
        }
        return mDownloader;
    }

    /**
     * @return the persister
     */
    public synchronized NetworkPersister getPersister() {
        if (mPersister == null) {
            mPersister = new NetworkPersister(this);
        }
        return mPersister;
    }
    
    /**
     * @return <code>true</code> if a network is connected; <code>false</code>
     *         otherwise
     */
    public boolean isConnected() {
        return NetworkUtils.isConnected(this);
    }
    
}
