package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;
import com.ixnelio.android.net.container.gson.objects.TreeNodeDataItem;

/**
 * A tag of the tag tree entities are filtered by.
 */
public class TagV2GsonModel implements TreeNodeDataItem {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
