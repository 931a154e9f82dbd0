package com.ixnelio.common.platform.json;

/**
 * A JSON array as the platform-neutral code reads it.
 */
public interface IJsonArray {

    int length();

    /**
     * @return the object at the index, or null when there is none or it is not an object
     */
    IJsonObject optJSONObject(int index);
}
