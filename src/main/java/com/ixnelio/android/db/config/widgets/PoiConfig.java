package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;

import org.json.JSONObject;

/**
 * Points of interest widget config: A to Z and country tabs on top of the tag filters.
 */
public class PoiConfig extends TagFilteredConfig {

    private final TagFilter mAtoZ;
    private final TagFilter mCountry;
    private final boolean mEnableSharing;

    protected PoiConfig(JSONObject json) {
        super(GenieWidget.POI, json);
        // Without JSON both filters are null, so callers must check.
        mAtoZ = (json == null) ? null : new TagFilter(json.optJSONObject(FILTER_TYPE_A_TO_Z));
        mCountry = (json == null) ? null : new TagFilter(json.optJSONObject(FILTER_TYPE_COUNTRY));
        mEnableSharing = (json != null) && json.optBoolean("enableSharing");
    }

    public boolean enableSharing() {
        return mEnableSharing;
    }

    public TagFilter getAtoz() {
        return mAtoZ;
    }

    public TagFilter getCountry() {
        return mCountry;
    }
}
