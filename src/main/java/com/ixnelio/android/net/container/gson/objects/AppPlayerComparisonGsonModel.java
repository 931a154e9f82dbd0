package com.ixnelio.android.net.container.gson.objects;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Two players' standings in one game, side by side: the first entry is player one's.
 */
public class AppPlayerComparisonGsonModel {

    @SerializedName("comparison")
    private List<PlayerGameGsonModel> comparison;

    /**
     * @return the entries, a list that may be added to
     */
    public List<PlayerGameGsonModel> getComparison() {
        if (comparison == null) {
            comparison = new ArrayList<PlayerGameGsonModel>();
        }
        return comparison;
    }
}
