package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;

import org.json.JSONObject;

/**
 * Products widget config: an A to Z tab on top of the tag filters, sharing, and the external
 * feedback form products use.
 */
public class ProductConfig extends TagFilteredConfig {

    private final TagFilter mAtoZ;
    private final boolean mEnableSharing;
    private final boolean mUseExternalFeedback;
    private final String mExternalFeedbackUrl;

    protected ProductConfig(JSONObject json) {
        super(GenieWidget.PRODUCTS, json);
        // Without JSON the filter is null, so callers must check.
        mAtoZ = (json == null) ? null : new TagFilter(json.optJSONObject(FILTER_TYPE_A_TO_Z));
        mEnableSharing = (json != null) && json.optBoolean("enableSharing");
        mUseExternalFeedback = (json != null) && json.optBoolean("useExternalFeedback");
        mExternalFeedbackUrl = optString(json, "externalFeedbackUrl");
    }

    public boolean enableSharing() {
        return mEnableSharing;
    }

    public TagFilter getAtoz() {
        return mAtoZ;
    }

    /**
     * @return the url of the external feedback form, or null when there is none.
     */
    public String getExternalFeedbackURL() {
        return mExternalFeedbackUrl;
    }

    public boolean useExternalFeedback() {
        return mUseExternalFeedback;
    }
}
