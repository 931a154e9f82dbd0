package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of rpc/howmanymessagecredits: {"data": 10}, the messages the visitor may still send.
 */
public class MessageCreditsRpcModel {

    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
