package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Maps widget config: whether interactive maps are on, and the data file that holds the
 * navigation data for them.
 */
public class MappingConfig extends BaseConfig {

    private final long mAndroidMappingNavFileId;
    private final String mAndroidMappingNavFileMd5;
    private final boolean mInteractiveMapsAvailable;

    protected MappingConfig(JSONObject json) {
        super(GenieWidget.MAPPING, json);
        mAndroidMappingNavFileId = (json == null) ? 0 : json.optLong("androidMappingNavFileId");
        mAndroidMappingNavFileMd5 = optString(json, "androidMappingNavFileMd5");
        mInteractiveMapsAvailable = (json != null) && json.optBoolean("interactiveMapsAvailable", false);
    }

    /**
     * @return the id of the navigation data file, or 0 when there is none.
     */
    public long getAndroidMappingNavFileId() {
        return mAndroidMappingNavFileId;
    }

    public String getAndroidMappingNavFileMd5() {
        return mAndroidMappingNavFileMd5;
    }

    public boolean isInteractiveMapsAvailable() {
        return mInteractiveMapsAvailable;
    }
}
