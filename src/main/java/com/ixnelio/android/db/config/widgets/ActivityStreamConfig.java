package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Activity stream widget config.
 */
public class ActivityStreamConfig extends BaseConfig {

    private final boolean mHideEntityRelatedPosts;

    protected ActivityStreamConfig(JSONObject json) {
        super(GenieWidget.ACTIVITYSTREAM, json);
        mHideEntityRelatedPosts = (json != null) && json.optBoolean("hideEntityRelatedPosts", false);
    }

    /**
     * @return true if posts about an exhibitor, session or other entry are left out of the main
     *         stream.
     */
    public boolean hideEntityRelatedPosts() {
        return mHideEntityRelatedPosts;
    }
}
