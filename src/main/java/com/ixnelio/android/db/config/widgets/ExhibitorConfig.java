/*
 * Reads the exhibitor widget's options from JSON on top of the four tag filters set up by
 * TagFilteredConfig. Every option read here, including the sharing and networking switches, is
 * read only when an aToZ object is present. Otherwise the filters are null and the flags false, so
 * the TagFilter getters can return null.
 */
package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;

import org.json.JSONObject;

public class ExhibitorConfig extends TagFilteredConfig {
    
    // ---------------------------------------------------------------------------
    //   INSTANCE VARIABLES
    // ---------------------------------------------------------------------------
    private final TagFilter mAtoZ;
    private final TagFilter mCountry;
    private final boolean mShowActivityStream;
    private final TagFilter mFeatured;
    private final boolean mShowType;
    private final boolean mEnableSharing;
    private final boolean mEnableNetworking;
    
    /**
     * Protected, so instances are created from this package or from subclasses.
     */
    protected ExhibitorConfig(JSONObject json) {
        super(GenieWidget.EXHIBITORS, json);
         
         // Options are only read when an A to Z filter is configured
         if (json != null && json.optJSONObject(FILTER_TYPE_A_TO_Z) != null) {
            mAtoZ = new TagFilter(json.optJSONObject(FILTER_TYPE_A_TO_Z));
            // Country and featured filters are built even when their keys are missing, passing
            // null to TagFilter, so once an aToZ object is present these getters never return
            // null.
            mCountry = new TagFilter(json.optJSONObject(FILTER_TYPE_COUNTRY));
            // optBoolean yields false for a missing or non-boolean value.
            mShowActivityStream = json.optBoolean("showActivityStream");
            mFeatured = new TagFilter(json.optJSONObject(FILTER_TYPE_FEATURED));
            
            mEnableSharing = json.optBoolean("enableSharing");
            mEnableNetworking = json.optBoolean("enableNetworking");
            
         } else {
            mAtoZ = null;
            mCountry = null;
            mShowActivityStream = false;
            mFeatured = null;
            mEnableSharing = false;
            mEnableNetworking = false;
         }
         
         // Not read from JSON: showType always returns true.
         mShowType = true;
    }
    
    // Methods ###################################################################
    public boolean enableNetworking() {
        return mEnableNetworking;
    }
    
    public boolean enableSharing() {
        return mEnableSharing;
    }
    
    // Getters ###################################################################
    public TagFilter getAtoz() {
        return mAtoZ;
    }

    public TagFilter getCountry() {
        return mCountry;
    }
    
    public boolean showActivityStream() {
        return mShowActivityStream;
    }
    
    public TagFilter getFeatured() {
        return mFeatured;
    }

    public boolean showType() {
        return mShowType;
    }
}
