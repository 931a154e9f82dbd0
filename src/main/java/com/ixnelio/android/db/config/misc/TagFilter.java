package com.ixnelio.android.db.config.misc;

import com.ixnelio.android.db.config.BaseConfig;

import org.json.JSONObject;

/**
 * One filter tab of a tag filtered widget: the tab's name and the id of the tag whose entries
 * it lists. A filter given in the JSON is on unless it sets "enabled" to false; a filter built
 * from null is off.
 */
public class TagFilter {

    private final boolean mEnabled;
    private final String mName;
    private final long mTag;

    public TagFilter(JSONObject json) {
        if (json == null) {
            mEnabled = false;
            mName = null;
            mTag = 0;
        } else {
            mEnabled = json.optBoolean("enabled", true);
            mName = BaseConfig.optString(json, "name");
            mTag = json.optLong("tag");
        }
    }

    public String getName() {
        return mName;
    }

    public long getTag() {
        return mTag;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
