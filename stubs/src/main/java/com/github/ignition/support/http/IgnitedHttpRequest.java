// Stand-in for ignition's IgnitedHttpRequest: one GET request, sent through OkHttp.
package com.github.ignition.support.http;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.ConnectException;

public class IgnitedHttpRequest {
    private final OkHttpClient mClient;
    private final String mUrl;
    private final boolean mCached;
    private final Request.Builder mBuilder;

    IgnitedHttpRequest(OkHttpClient client, String url, boolean cached) {
        mClient = client;
        mUrl = url;
        mCached = cached;
        mBuilder = new Request.Builder().url(url);
    }

    /**
     * Adds a header value; a name may be given more than once.
     */
    public void addHeader(String name, String value) {
        mBuilder.addHeader(name, value);
    }

    /**
     * Any failure to get a response (no connection, a timeout, a broken stream) is thrown as a
     * ConnectException carrying the cause. Any HTTP status is a response.
     */
    public IgnitedHttpResponse send() throws ConnectException {
        if (!mCached) {
            mBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        try {
            return new IgnitedHttpResponse(mClient.newCall(mBuilder.build()).execute());
        } catch (IOException e) {
            ConnectException connectException = new ConnectException(mUrl + ": " + e.getMessage());
            connectException.initCause(e);
            throw connectException;
        }
    }
}
