/*
 * Base for widget configs that carry tag filters, read from the keys tagFilter1 to tagFilter4
 * after BaseConfig has processed the same JSON. It also defines the filter key names that
 * subclasses such as ExhibitorConfig use for their own filters.
 */
package com.ixnelio.android.db.config.misc;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TagFilteredConfig extends BaseConfig {

    // ---------------------------------------------------------------------------
    //   CONSTANTS
    // ---------------------------------------------------------------------------
    protected static final String FILTER_TYPE_A_TO_Z = "aToZ";
    protected static final String FILTER_TYPE_COUNTRY = "country";
    protected static final String FILTER_TYPE_FEATURED = "featured";
    protected static final String FILTER_TYPE_TAG1 = "tagFilter1";
    protected static final String FILTER_TYPE_TAG2 = "tagFilter2";
    protected static final String FILTER_TYPE_TAG3 = "tagFilter3";
    protected static final String FILTER_TYPE_TAG4 = "tagFilter4";
    
    // ---------------------------------------------------------------------------
    //   INSTANCE VARIABLES
    // ---------------------------------------------------------------------------
    private final List<TagFilter> mTagFilterList = new ArrayList<TagFilter>();
    
    // ---------------------------------------------------------------------------
    //   CONSTRUCTOR
    // ---------------------------------------------------------------------------
    public TagFilteredConfig(GenieWidget type, JSONObject json) {
        super(type, json);
        
        if (json != null) {
            // Each slot is added even when its key is missing, in which case TagFilter receives
            // null; the fixed order keeps tagFilter1 at index 0 through tagFilter4 at index 3.
            mTagFilterList.add(new TagFilter(json.optJSONObject(FILTER_TYPE_TAG1)));
            mTagFilterList.add(new TagFilter(json.optJSONObject(FILTER_TYPE_TAG2)));
            mTagFilterList.add(new TagFilter(json.optJSONObject(FILTER_TYPE_TAG3)));
            mTagFilterList.add(new TagFilter(json.optJSONObject(FILTER_TYPE_TAG4)));
        }
       
    }
    
    // ---------------------------------------------------------------------------
    //   PUBLIC METHODS
    // ---------------------------------------------------------------------------
    public List<TagFilter> getTagFilters() {
        // Returns the field itself, so changes made by a caller show up in this config.
        return mTagFilterList;
    }
    
}
