package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Find people widget config. Its JSON also holds the networking rules of events without a
 * networking features section, see FeatureConfig.
 */
public class FindPeopleConfig extends BaseConfig {

    private final boolean mEnableMyProfile;

    protected FindPeopleConfig(JSONObject json) {
        super(GenieWidget.FIND_PEOPLE, json);
        mEnableMyProfile = (json != null) && json.optBoolean("enableMyProfile", false);
    }

    public boolean isEnableMyProfile() {
        return mEnableMyProfile;
    }
}
