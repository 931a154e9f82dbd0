/*
 * Parses one info page entry from JSON into final fields: id, name, type, icon, URL, a child
 * count, a secure flag, the child page ids and the parent page id. The child ids come from
 * InfoPageHelper.getArrayOfInfoPageIds applied to the children array, and the parent id is taken
 * from the nested parent object.
 */
package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.ConfigCommonStrings;

import org.json.JSONObject;

public final class InfoPageConfig implements ConfigCommonStrings {

    // ---------------------------------------------------------------------------
    //   CONSTANTS
    // ---------------------------------------------------------------------------
    public static final long NONE = -1;
    private static final String NO_CHILDREN = "noChildren";
    private static final String PARENT2 = "parent";
    
    // ---------------------------------------------------------------------------
    //   INSTANCE VARIABLES
    // ---------------------------------------------------------------------------
    private final long mId;
    private final String mName;
    private final String mType;
    private final String mIcon;
    private final String mUrl;
    private final int mNoChildren;
    private final boolean mIsSecure;
    private final long[] mChildren;
    private final long mParent;
    
    // ---------------------------------------------------------------------------
    //   CONSTRUCTOR
    // ---------------------------------------------------------------------------
    public InfoPageConfig(JSONObject json) {
        // The JSON must not be null, since it is dereferenced here; a missing id reads as 0.
        this.mId = json.optLong("id");
        this.mName = BaseConfig.optString(json, "name");
        this.mType = BaseConfig.optString(json, "type");
        this.mIcon = BaseConfig.optString(json, "icon");
        this.mUrl = BaseConfig.optString(json, "url");
        // Read from its own key, separately from the children array below; a missing value gives
        // 0.
        this.mNoChildren = json.optInt(NO_CHILDREN);
        this.mIsSecure = json.optBoolean("isSecure", false);
        this.mChildren = InfoPageHelper.getArrayOfInfoPageIds(json.optJSONArray("children"));
        
        JSONObject parent = json.optJSONObject(PARENT2);
        if (parent == null) {
            this.mParent = InfoPageConfig.NONE;
        } else {
            this.mParent = parent.optLong("id");
        }
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public long[] getChildren() {
        return mChildren;
    }

    public String getIcon() {
        return mIcon;
    }

    public long getId() {
        return mId;
    }
    
    public String getName() {
        return mName;
    }
    
    public int getNoChildren() {
        return mNoChildren;
    }

    public long getParent() {
        return mParent;
    }

    public String getType() {
        return mType;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public boolean isSecure() {
        return mIsSecure;
    }

}
