package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;

import org.json.JSONObject;

/**
 * Speakers widget config: an A to Z tab on top of the tag filters.
 */
public class SpeakerConfig extends TagFilteredConfig {

    private final TagFilter mAtoZ;
    private final boolean mEnableSharing;

    protected SpeakerConfig(JSONObject json) {
        super(GenieWidget.SPEAKERS, json);
        // Without JSON the filter is null, so callers must check.
        mAtoZ = (json == null) ? null : new TagFilter(json.optJSONObject(FILTER_TYPE_A_TO_Z));
        mEnableSharing = (json != null) && json.optBoolean("enableSharing");
    }

    public boolean enableSharing() {
        return mEnableSharing;
    }

    public TagFilter getAtoz() {
        return mAtoZ;
    }
}
