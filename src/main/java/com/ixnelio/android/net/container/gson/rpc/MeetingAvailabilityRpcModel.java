/*
 * Gson target for the free-meeting-slot reply, one start and end pair per slot.
 */
package com.ixnelio.android.net.container.gson.rpc;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.objects.TimeSlotGsonModel;

import java.util.List;

/**
 * Reply of rpc/fetchAvailableTimeSlots: {"data": [{"startTime": ..., "endTime": ...}, ...]}.
 */
public class MeetingAvailabilityRpcModel {

    @SerializedName("data")
    private List<TimeSlotGsonModel> data;

    public List<TimeSlotGsonModel> getData() {
        // Null when the reply lacks a data member, since Gson then leaves the field unset.
        return data;
    }
}
