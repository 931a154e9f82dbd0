package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;

/**
 * Reply of rpc/whoami: {"data": {...the logged-in user's visitor record...}}.
 */
public class WhoamiRpcModel {

    @SerializedName("data")
    private VisitorGsonModel data;

    public VisitorGsonModel getData() {
        return data;
    }
}
