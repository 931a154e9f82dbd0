package com.ixnelio.android.services.ffq.container;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One request waiting on the fire-and-forget queue: method, target (a full URL or a path on the
 * REST server), body and header lines ("KEY:value", one per line).
 */
public class FfQueueItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int mType;
    private final String mRequestMethod;
    private final String mRequestTargetUrl;
    private final String mRequestBody;
    private String mRequestHeaders;

    /**
     * @param type what kind of request this is (analytics events use 2)
     */
    public FfQueueItem(int type, String requestMethod, String requestTargetUrl, String requestBody) {
        mType = type;
        mRequestMethod = requestMethod;
        mRequestTargetUrl = requestTargetUrl;
        mRequestBody = requestBody;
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

    public void setRequestHeaders(String requestHeaders) {
        mRequestHeaders = requestHeaders;
    }

    /**
     * The form the queue keeps the item in.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", mType);
        json.put("method", mRequestMethod);
        json.put("target", mRequestTargetUrl);
        json.put("body", mRequestBody);
        json.put("headers", mRequestHeaders);
        return json;
    }

    public static FfQueueItem fromJson(JSONObject json) {
        final FfQueueItem item = new FfQueueItem(json.optInt("type"), json.optString("method", null),
                json.optString("target", null), json.optString("body", null));
        item.setRequestHeaders(json.optString("headers", null));
        return item;
    }
}
