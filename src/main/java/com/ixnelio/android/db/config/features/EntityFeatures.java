package com.ixnelio.android.db.config.features;

import org.json.JSONObject;

/**
 * Features of a section whose settings are only the common ones: speakers, downloads,
 * exhibitors, points of interest, games and trophies.
 */
public final class EntityFeatures extends BaseFeatures {

    private final int mPlaceholderAssetId;

    /**
     * @param type the section these features define
     * @param featuresObject the section's JSON, or null for the compatibility settings
     * @param placeholderAssetId drawable drawn while a thumbnail loads
     */
    public EntityFeatures(final String type, final JSONObject featuresObject, final int placeholderAssetId) {
        super(type, featuresObject);
        mPlaceholderAssetId = placeholderAssetId;
    }

    @Override
    public int getPlaceholderAssetId() {
        return mPlaceholderAssetId;
    }
}
