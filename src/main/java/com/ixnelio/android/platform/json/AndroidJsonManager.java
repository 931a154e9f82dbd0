/*
 * Parses JSON text with org.json and hands back the wrappers, so shared code never touches
 * org.json types.
 */
package com.ixnelio.android.platform.json;

import com.ixnelio.common.platform.json.IJsonArray;
import com.ixnelio.common.platform.json.IJsonManager;
import com.ixnelio.common.platform.json.IJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IJsonManager with org.json.
 */
public class AndroidJsonManager implements IJsonManager {

    @Override
    public IJsonObject parseObject(String json) {
        try {
            // Null input gives null; malformed text, or an array where an object is expected,
            // throws JSONException and also gives null, so callers cannot tell the two apart.
            return json == null ? null : GenieJsonObject.fromRaw(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public IJsonArray parseArray(String json) {
        try {
            // Same rule as parseObject: null or unparsable text gives null.
            return json == null ? null : GenieJsonArray.fromRaw(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
