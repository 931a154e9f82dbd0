package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Gamification widget config: the info pages shown as tabs around the game list.
 */
public class GamificationConfig extends BaseConfig {

    private final long mPrimaryInfoPage;
    private final long[] mSecondaryInfoPages;

    protected GamificationConfig(JSONObject json) {
        super(GenieWidget.GAMIFICATION, json);
        // 0 means no primary info page.
        mPrimaryInfoPage = (json == null) ? 0 : json.optLong("primaryInfoPage");
        mSecondaryInfoPages = InfoPageHelper.getArrayOfInfoPageIds(
                (json == null) ? null : json.optJSONArray("secondaryInfoPages"));
    }

    /**
     * @return the id of the info page of the first tab, or 0 when there is none.
     */
    public long getPrimaryInfoPage() {
        return mPrimaryInfoPage;
    }

    /**
     * @return the ids of the info pages of the last tabs, possibly none.
     */
    public long[] getSecondaryInfoPages() {
        return mSecondaryInfoPages;
    }
}
