package com.ixnelio.android.db.favqueue.container;

import android.content.Context;

import com.ixnelio.android.db.favqueue.FavQueueNetwork;

/**
 * One request waiting in the favourites queue: the method, URL, headers and body to send once
 * the device is online again.
 */
public class FavQueueItem {

    private final long mId;
    private final String mRequestMethod;
    private final String mRequestTargetUrl;
    private final String mRequestBody;
    private String mRequestHeaders;

    /**
     * @param id the queue row id, or -1 for an item not stored yet
     */
    public FavQueueItem(final long id,
                        final String requestMethod,
                        final String requestTargetUrl,
                        final String requestHeaders,
                        final String requestBody) {
        mId = id;
        mRequestMethod = requestMethod;
        mRequestTargetUrl = requestTargetUrl;
        mRequestHeaders = requestHeaders;
        mRequestBody = requestBody;
    }

    /**
     * A new POST of body to url, with no headers yet.
     */
    public static FavQueueItem getGenericPostInstance(final String url, final String body) {
        return new FavQueueItem(-1, "POST", url, null, body);
    }

    public long getId() {
        return mId;
    }

    public String getRequestBody() {
        return mRequestBody;
    }

    public String getRequestHeaders() {
        return mRequestHeaders;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    public String getRequestTargetUrl() {
        return mRequestTargetUrl;
    }

    /**
     * Sets the headers of the visitor and event as they are now, so the request can be sent later
     * as this visitor.
     */
    public void populateHeaderInfo(final Context context, final long namespace) {
        mRequestHeaders = FavQueueNetwork.getHeaders(context, namespace);
    }
}
