/*
 * Wraps an org.json object behind IJsonObject; nested objects come back wrapped, missing values as
 * org.json's defaults.
 */
package com.ixnelio.android.platform.json;

import com.ixnelio.common.platform.json.IJsonObject;

import org.json.JSONObject;

/**
 * IJsonObject over an org.json JSONObject.
 */
public class GenieJsonObject implements IJsonObject {

    private final JSONObject mObject;

    private GenieJsonObject(JSONObject object) {
        mObject = object;
    }

    /**
     * @return a wrapper of the object, or null for null
     */
    public static GenieJsonObject fromRaw(JSONObject object) {
        // Null in, null out, so a missing nested object reads as null.
        return object == null ? null : new GenieJsonObject(object);
    }

    /**
     * The wrapper holds this object itself, not a copy of it.
     */
    public JSONObject getRawObject() {
        return mObject;
    }

    @Override
    public boolean has(String key) {
        return mObject.has(key);
    }

    @Override
    public int optInt(String key) {
        // Gives 0 when the key is missing or its value cannot be read as a number.
        return mObject.optInt(key);
    }

    @Override
    public IJsonObject optJSONObject(String key) {
        // A missing key, or a value that is not an object, gives null.
        return fromRaw(mObject.optJSONObject(key));
    }

    @Override
    public String optString(String key) {
        // A missing key gives the empty string.
        return mObject.optString(key);
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
