package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A data version of the event, as listed by /secure/rest/dataversions.
 */
public class DataversionGsonModel {

    @SerializedName("name")
    private String name;
    @SerializedName("timestamp")
    private String timestamp;

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
