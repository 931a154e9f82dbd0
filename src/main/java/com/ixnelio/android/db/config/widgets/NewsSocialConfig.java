package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.List;

import org.json.JSONObject;

/**
 * News and social widget config: the tabs of the social screen, split between the tab bar and a
 * "more" tab as on the tabs dashboard.
 */
public class NewsSocialConfig extends BaseConfig {

    private final boolean mShowFeatured;

    protected NewsSocialConfig(JSONObject json) {
        super(GenieWidget.NEWSSOCIAL, json);
        mShowFeatured = (json != null) && json.optBoolean("showFeatured", false);
    }

    public List<WidgetLink> getTabWidgets() {
        return DashboardConfig.getTabWidgets(getWidgets(), mShowFeatured);
    }

    public List<WidgetLink> getTabOverflowWidgets() {
        return DashboardConfig.getTabOverflowWidgets(getWidgets(), mShowFeatured);
    }

    public boolean requiresTabOverflow() {
        return DashboardConfig.requiresTabOverflow(getWidgets(), mShowFeatured);
    }

    /**
     * @return true if the first tab shows the featured news articles.
     */
    public boolean showFeatured() {
        return mShowFeatured;
    }
}
