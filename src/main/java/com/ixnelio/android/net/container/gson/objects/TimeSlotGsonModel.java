package com.ixnelio.android.net.container.gson.objects;

import com.google.gson.annotations.SerializedName;

/**
 * A free time slot for a meeting, start and end as JSON dates.
 */
public class TimeSlotGsonModel {

    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }
}
