package com.ixnelio.common.net.container;

import com.ixnelio.common.net.utils.HttpAction;

/**
 * A network result carrying the reply parsed by Gson into a model object (or a list of them).
 */
public class NetworkResultGsonContent extends NetworkResult {

    private Object mPayload;

    public NetworkResultGsonContent(HttpAction action) {
        super(action);
    }

    public Object getPayload() {
        return mPayload;
    }

    public void setPayload(Object payload) {
        mPayload = payload;
    }
}
