package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of rpc/howmanymeetingcredits: {"data": 3}, the meetings the visitor may still arrange.
 */
public class MeetingCreditsRpcModel {

    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
