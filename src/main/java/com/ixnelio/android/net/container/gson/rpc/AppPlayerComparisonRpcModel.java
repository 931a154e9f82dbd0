package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.objects.AppPlayerComparisonGsonModel;

import java.util.List;

/**
 * Reply of the event-wide player comparison, one item per game:
 * {"data": [{"comparison": [{...player one...}, {...player two...}]}, ...]}.
 */
public class AppPlayerComparisonRpcModel {

    @SerializedName("data")
    private List<AppPlayerComparisonGsonModel> data;

    public List<AppPlayerComparisonGsonModel> getData() {
        return data;
    }
}
