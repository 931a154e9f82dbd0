/*
 * Turns one beacon sighting into local broadcasts. performActionsOnBeaconFound fetches the action
 * array synchronously through getActions, then sends one broadcast per element, in array order. A
 * failure to fetch or parse stops the run and is only logged; actions already sent stay sent. The
 * broadcasts reach only receivers registered with LocalBroadcastManager in this process.
 */
package com.ixnelio.android.bl.hotspots;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.OkHttpClientSingleton;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkHeaderUtils;
import com.ixnelio.common.utils.StreamUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out what the CMS attaches to a hotspot beacon when the user comes near it. The actions
 * are asked from the server (GET /secure/rest/hotspots/rpc/actions?beacon={uuid,major,minor},
 * replying [{"type": "url"|"message", "title": "...", "value": "..."}]) and each is handed to the
 * activity on screen through the BROADCAST_VIEW_ACTION broadcast, which
 * HotspotActionBroadcastReceiver shows.
 */
public class HotspotActionExecutor {

    /**
     * The action and extra names the receiver reads; both sides must use the same constants.
     */
    public static final String BROADCAST_VIEW_ACTION = "com.allerio.android.BROADCAST_VIEW_ACTION";
    public static final String EXTRA_TYPE = "com.allerio.android.EXTRA_HOTSPOT_TYPE";
    public static final String EXTRA_TITLE = "com.allerio.android.EXTRA_HOTSPOT_TITLE";
    public static final String EXTRA_VALUE = "com.allerio.android.EXTRA_HOTSPOT_VALUE";

    /**
     * Blocks on the network, so it must run off the main thread.
     *
     * @param beaconInfo the beacon as "uuid,major,minor"
     */
    public static void performActionsOnBeaconFound(String beaconInfo) {
        final Context context = AlleRioApplication.getAppContext();
        try {
            final JSONArray actions = getActions(context, beaconInfo);
            for (int i = 0; i < actions.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which ends
                // the loop at that element.
                final JSONObject action = actions.getJSONObject(i);
                final Intent intent = new Intent(BROADCAST_VIEW_ACTION);
                // optString gives "" for a missing key, so an action without a value reaches the
                // receiver empty and is ignored there.
                intent.putExtra(EXTRA_TYPE, action.optString("type"));
                intent.putExtra(EXTRA_TITLE, action.optString("title"));
                intent.putExtra(EXTRA_VALUE, action.optString("value"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (IOException e) {
            Log.warn("^ HOTSPOT: no actions for " + beaconInfo + ": " + e.getMessage());
        } catch (JSONException e) {
            Log.warn("^ HOTSPOT: bad actions for " + beaconInfo + ": " + e.getMessage());
        }
    }

    /**
     * Sends a GET with the visitor's auth and namespace headers and returns the parsed reply.
     */
    private static JSONArray getActions(Context context, String beaconInfo) throws IOException, JSONException {
        final long namespace = DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace();
        final Request.Builder request = new Request.Builder()
                .url(NetworkBase.getRestServer(context) + "/secure/rest/hotspots/rpc/actions?beacon=" + URLEncoder.encode(beaconInfo, "UTF-8"));
        for (Pair<String, String> header : new NetworkHeaderUtils(context, NetworkBase.getVisitorAuthString(context), namespace).getHeaderList()) {
            request.addHeader(header.first, header.second);
        }
        // execute() blocks this thread until the reply arrives.
        final Response response = OkHttpClientSingleton.getOkHttpClient().newCall(request.build()).execute();
        try {
            // Any status outside 200 to 299 becomes an IOException such as "HTTP 404", which the
            // caller logs.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is decompressed, then read as UTF-8; a body that is not a JSON array throws
            // JSONException.
            return new JSONArray(StreamUtils.convertStreamToString(StreamUtils.getDecompressedStream(response.body().byteStream()), "UTF-8"));
        } finally {
            // Closing in finally releases the response whether parsing succeeded or threw.
            response.body().close();
        }
    }
}
