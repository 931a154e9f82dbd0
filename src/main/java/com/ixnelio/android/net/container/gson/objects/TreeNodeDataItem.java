package com.ixnelio.android.net.container.gson.objects;

/**
 * The data of a tree node: anything with an id.
 */
public interface TreeNodeDataItem {

    long getId();
}
