package com.ixnelio.android.db.config.widgets;

import android.content.Context;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.List;

import org.json.JSONObject;

/**
 * Dashboard widget config: the home screen's layout, the widgets it shows and what else it shows
 * around them. The layout numbers are those WidgetConfig.getHomeActivityIntent maps to screens
 * (1 grid, 2 tabs, 5 split background, 1007 tiles, ...).
 */
public class DashboardConfig extends BaseConfig {

    /** Tabs that fit in the bottom tab bar, a "more" tab included. */
    static final int MAX_TABS = 5;

    /** The grid, used when the event sets no layout. */
    private static final int DEFAULT_LAYOUT = 1;

    private final int mLayout;
    private final boolean mLatestMessageDisplayed;
    private final boolean mShowFeatured;

    protected DashboardConfig(JSONObject json, long namespace) {
        super(GenieWidget.DASHBOARD, json);
        final JSONObject settings = (json == null) ? new JSONObject() : json;
        mLayout = settings.optInt("layout", 0);
        mLatestMessageDisplayed = settings.optBoolean("latestMessageDisplayed", false);
        mShowFeatured = settings.optBoolean("showFeatured", false);
    }

    /**
     * @param useDefault true to get the grid layout when the event sets none, false to get 0 then
     */
    public int getLayout(Context context, boolean useDefault) {
        return (mLayout == 0 && useDefault) ? DEFAULT_LAYOUT : mLayout;
    }

    /**
     * The widgets that get a tab of their own in the tabs layout.
     */
    public List<WidgetLink> getTabWidgets() {
        return getTabWidgets(getWidgets(), mShowFeatured);
    }

    /**
     * The widgets listed under the "more" tab; empty when every widget has a tab.
     */
    public List<WidgetLink> getTabOverflowWidgets() {
        return getTabOverflowWidgets(getWidgets(), mShowFeatured);
    }

    public boolean isLatestMessageDisplayed() {
        return mLatestMessageDisplayed;
    }

    /**
     * @return true if the tabs layout opens on a tab of featured articles.
     */
    public boolean isShowFeatured() {
        return mShowFeatured;
    }

    public boolean requiresTabOverflow() {
        return requiresTabOverflow(getWidgets(), mShowFeatured);
    }

    /**
     * A featured tab takes one place in the tab bar. When the widgets do not fit in the rest, the
     * last place goes to a "more" tab listing the others.
     */
    static boolean requiresTabOverflow(List<WidgetLink> widgets, boolean showFeatured) {
        return widgets.size() > MAX_TABS - (showFeatured ? 1 : 0);
    }

    static List<WidgetLink> getTabWidgets(List<WidgetLink> widgets, boolean showFeatured) {
        if (requiresTabOverflow(widgets, showFeatured)) {
            return widgets.subList(0, MAX_TABS - (showFeatured ? 1 : 0) - 1);
        }
        return widgets;
    }

    static List<WidgetLink> getTabOverflowWidgets(List<WidgetLink> widgets, boolean showFeatured) {
        return widgets.subList(getTabWidgets(widgets, showFeatured).size(), widgets.size());
    }
}
