package com.ixnelio.android.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies.
 */
public class JsonPayloadHelper {

    /**
     * Puts a value under the key; a null value is sent as JSON null instead of dropping the key.
     */
    public static void add(JSONObject payload, String key, Object value) throws JSONException {
        payload.put(key, value == null ? JSONObject.NULL : value);
    }
}
