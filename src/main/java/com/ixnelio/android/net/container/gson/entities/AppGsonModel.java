package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;

/**
 * An event (app) record of the CMS.
 */
public class AppGsonModel {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("liveVersion")
    private String liveVersion;

    public long getId() {
        return id;
    }

    /**
     * @return the name of the data version last published for the event
     */
    public String getLiveVersion() {
        return liveVersion;
    }

    public String getName() {
        return name;
    }
}
