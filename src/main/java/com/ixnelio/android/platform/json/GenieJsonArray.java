/*
 * Wraps an org.json array behind IJsonArray; elements come back wrapped as IJsonObject.
 */
package com.ixnelio.android.platform.json;

import com.ixnelio.common.platform.json.IJsonArray;
import com.ixnelio.common.platform.json.IJsonObject;

import org.json.JSONArray;

/**
 * IJsonArray over an org.json JSONArray.
 */
public class GenieJsonArray implements IJsonArray {

    private final JSONArray mArray;

    private GenieJsonArray(JSONArray array) {
        mArray = array;
    }

    /**
     * @return a wrapper of the array, or null for null
     */
    public static GenieJsonArray fromRaw(JSONArray array) {
        // Passing null through lets optJSONObject return null for a missing element instead of an
        // empty wrapper.
        return array == null ? null : new GenieJsonArray(array);
    }

    /**
     * The wrapper holds this array itself, so changes to it show through the wrapper.
     */
    public JSONArray getRawArray() {
        return mArray;
    }

    @Override
    public int length() {
        return mArray.length();
    }

    @Override
    public IJsonObject optJSONObject(int index) {
        // optJSONObject gives null for an index out of range or an element that is not an object,
        // and fromRaw keeps that null.
        return GenieJsonObject.fromRaw(mArray.optJSONObject(index));
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
