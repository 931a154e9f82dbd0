package com.ixnelio.common.platform.json;

/**
 * A JSON object as the platform-neutral code reads it (the org.json "opt" style: a missing key
 * gives the default value, never an exception).
 */
public interface IJsonObject {

    boolean has(String key);

    int optInt(String key);

    IJsonObject optJSONObject(String key);

    String optString(String key);
}
