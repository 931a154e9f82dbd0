package com.ixnelio.common.platform.json;

/**
 * Turns JSON text into the platform's JSON objects.
 */
public interface IJsonManager {

    /**
     * @return the parsed object, or null when the text is not a JSON object
     */
    IJsonObject parseObject(String json);

    /**
     * @return the parsed array, or null when the text is not a JSON array
     */
    IJsonArray parseArray(String json);
}
