/*
 * Holds a parsed JSON reply next to the inherited outcome; getEntityCounts sets only the object,
 * so the array stays null there.
 */
package com.ixnelio.common.net.container;

import com.ixnelio.common.net.utils.HttpAction;
import com.ixnelio.common.platform.json.IJsonArray;
import com.ixnelio.common.platform.json.IJsonObject;

/**
 * A network result carrying the reply as a JSON object or a JSON array.
 */
public class NetworkResultJsonContent extends NetworkResult {

    /**
     * Both may be set, since nothing keeps them exclusive, so callers read the one their request
     * returns.
     */
    private IJsonObject mJsonObject;
    private IJsonArray mJsonArray;

    public NetworkResultJsonContent(HttpAction action) {
        super(action);
    }

    public IJsonArray getJsonArray() {
        return mJsonArray;
    }

    public IJsonObject getJsonObject() {
        return mJsonObject;
    }

    public void setJsonArray(IJsonArray jsonArray) {
        mJsonArray = jsonArray;
    }

    public void setJsonObject(IJsonObject jsonObject) {
        mJsonObject = jsonObject;
    }
}
