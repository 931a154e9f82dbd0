package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;

import java.util.List;

/**
 * Reply listing visitors (the event-wide game leaderboard): {"data": [{...visitor...}, ...]}.
 */
public class VisitorArrayRpcModel {

    @SerializedName("data")
    private List<VisitorGsonModel> data;

    public List<VisitorGsonModel> getData() {
        return data;
    }
}
