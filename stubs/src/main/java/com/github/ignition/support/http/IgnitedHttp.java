// Stand-in for ignition's IgnitedHttp: an HTTP client with connect and socket timeouts and an
// optional response cache, handing on to OkHttp.
package com.github.ignition.support.http;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class IgnitedHttp {
    /** Disk space for cached responses. */
    private static final long CACHE_BYTES = 10 * 1024 * 1024;
    private static final int DISK_CACHE_INTERNAL = 0;

    private final OkHttpClient mClient = new OkHttpClient();

    public void setConnectionTimeout(int millis) {
        mClient.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
    }

    public void setSocketTimeout(int millis) {
        mClient.setReadTimeout(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps responses on disk, in the app's internal cache directory for device 0 and the
     * external one otherwise, and serves a cached request from there for expirationInMinutes
     * whatever the server says. initialCapacity and maxConcurrentThreads size the original's
     * in-memory cache, which OkHttp's cache has no need of.
     */
    public void enableResponseCache(Context context, int initialCapacity, long expirationInMinutes,
            int maxConcurrentThreads, int diskCacheStorageDevice) {
        File dir = diskCacheStorageDevice == DISK_CACHE_INTERNAL ? context.getCacheDir() : context.getExternalCacheDir();
        mClient.setCache(new Cache(new File(dir, "ignited-http"), CACHE_BYTES));
        final long maxAgeSeconds = expirationInMinutes * 60;
        mClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request()).newBuilder()
                        .header("Cache-Control", "max-age=" + maxAgeSeconds)
                        .removeHeader("Pragma")
                        .build();
            }
        });
    }

    /**
     * A GET that always goes to the server.
     */
    public IgnitedHttpRequest get(String url) {
        return get(url, false);
    }

    /**
     * With cached set, the response may come from the response cache, if one is enabled.
     */
    public IgnitedHttpRequest get(String url, boolean cached) {
        return new IgnitedHttpRequest(mClient, url, cached);
    }
}
