package com.ixnelio.android.net.container.gson.objects;

import com.google.gson.annotations.SerializedName;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * A level of a trophy: the points needed to reach it.
 */
public class TrophyThresholdGsonModel {

    @SerializedName("name")
    private String name;
    @SerializedName("thresholdValue")
    private long thresholdValue;

    /**
     * An empty threshold: no name, 0 points.
     */
    public TrophyThresholdGsonModel() {
    }

    /**
     * Reads the current row of a thresholds query (columns "name" and "thresholdValue").
     */
    public TrophyThresholdGsonModel(EasyCursor cursor) {
        name = cursor.optString("name");
        thresholdValue = cursor.optLong("thresholdValue");
    }

    public String getName() {
        return name;
    }

    public long getThresholdValue() {
        return thresholdValue;
    }
}
