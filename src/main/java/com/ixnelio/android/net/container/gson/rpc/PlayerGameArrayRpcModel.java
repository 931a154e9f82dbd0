package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;

import java.util.List;

/**
 * Reply listing players' standings in a game (leaderboard, comparison):
 * {"data": [{...player game...}, ...]}.
 */
public class PlayerGameArrayRpcModel {

    @SerializedName("data")
    private List<PlayerGameGsonModel> data;

    public List<PlayerGameGsonModel> getData() {
        return data;
    }
}
