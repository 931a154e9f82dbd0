/*
 * Sends a JSON object as a UTF-8 POST body with the live-data headers and reads the reply. Both
 * public methods share post, which records success, HTTP code and internal error code in the
 * caller's result and returns the body only for a 2xx reply. postUpdateForJson then parses that
 * body into a JSON object or array, postUpdateForGson into a model class; each marks a parse
 * failure as JSON_EXCEPTION while keeping the HTTP code post stored, and times the whole call.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * POSTs JSON bodies (rpc calls, updates) to the CMS server as the visitor and reads the JSON
 * reply.
 */
public class NetworkSender extends NetworkBase {

    public NetworkSender(Context context) {
        super(context);
    }

    /**
     * @return the reply as a JSON object or array (an empty reply gives neither)
     */
    public NetworkResultJsonContent postUpdateForJson(String url, JSONObject payload) {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);
        final long startTime = System.currentTimeMillis();
        try {
            // Post has already recorded success or failure; a null body means a failure that is
            // already in the result.
            final String body = post(url, payload, result);
            // A blank reply stays successful with neither an object nor an array set.
            if (body != null && body.trim().length() > 0) {
                // nextValue picks the type from the first token; another value such as a bare
                // number sets neither content.
                final Object json = new JSONTokener(body).nextValue();
                if (json instanceof JSONObject) {
                    result.setJsonObject(GenieJsonObject.fromRaw((JSONObject) json));
                } else if (json instanceof JSONArray) {
                    result.setJsonArray(GenieJsonArray.fromRaw((JSONArray) json));
                }
            }
        } catch (JSONException e) {
            Log.err("^ NET: postUpdateForJson() JSONException for " + url, e);
            // The HTTP code post stored is kept, so a 2xx reply with a bad body shows as 2xx plus
            // JSON_EXCEPTION.
            result.setIsSuccesful(false, result.getResponseCode(), NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * @return the reply parsed by Gson into the model class, as the payload
     */
    public NetworkResultGsonContent postUpdateForGson(String url, JSONObject payload, Class<?> modelClass) {
        final NetworkResultGsonContent result = new NetworkResultGsonContent(HttpAction.POST);
        final long startTime = System.currentTimeMillis();
        try {
            final String body = post(url, payload, result);
            if (body != null) {
                // Gson gives null for an empty body, so a blank reply leaves a null payload on a
                // successful result.
                result.setPayload(new Gson().fromJson(body, modelClass));
            }
        } catch (JsonSyntaxException e) {
            Log.err("^ NET: postUpdateForGson() JsonSyntaxException for " + url, e);
            result.setIsSuccesful(false, result.getResponseCode(), NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * Sends the payload and records the outcome in the result.
     *
     * @return the reply body of a successful request, else null
     */
    private String post(String url, JSONObject payload, NetworkResult result) {
        HttpURLConnection connection = null;
        try {
            connection = getOkUrlFactory().open(NetworkUtils.getUrl(url));
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(IGNITED_SOCKET_TIMEOUT);
            // Null sends no data version header, so updates always go to live data.
            getNetworkHeaderUtils().addRequestHeaders(connection, null);
            connection.setRequestMethod("POST");
            // Output has to be enabled before getOutputStream is called.
            connection.setDoOutput(true);
            // The charset named here matches the UTF-8 bytes written below.
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(payload.toString().getBytes("UTF-8"));
            } finally {
                // The body stream is closed before getResponseCode reads the reply.
                out.close();
            }
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                result.setIsSuccesful(true, responseCode, null);
                // Success is recorded before the body is read; a read failure then reaches the
                // IOException catch, which overwrites it with false and -1.
                return getResponseBodyAsString(connection);
            }
            Log.warn("^ NET: HTTP " + responseCode + " for POST " + url);
            result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
        } catch (ConnectException e) {
            Log.err("^ NET: POST " + url + " ConnectException: " + e.getMessage());
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
        } catch (IOException e) {
            Log.err("^ NET: POST " + url + " IOException: " + e.getMessage());
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached for a non-2xx reply and after either exception, so callers get null for every
        // failure.
        return null;
    }
}
