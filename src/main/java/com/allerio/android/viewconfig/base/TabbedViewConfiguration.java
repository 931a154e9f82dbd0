package com.allerio.android.viewconfig.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Which tabs a details screen shows, in order, each with its title and the kind of page it is.
 * A fragment factory makes the page for each kind.
 */
public class TabbedViewConfiguration {

    /**
     * The kinds of page a details screen can have.
     */
    public enum TabType {
        INFO,
        PRODUCTS,
        SESSIONS,
        SPEAKERS,
        EXHIBITORS,
        DOWNLOADS,
        ACTIVITY_STREAM
    }

    private final List<TabType> mTypes = new ArrayList<TabType>();
    private final List<String> mTitles = new ArrayList<String>();

    public void addTab(final TabType type, final String title) {
        mTypes.add(type);
        mTitles.add(title);
    }

    public int getTabCount() {
        return mTypes.size();
    }

    public String getTabTitle(final int position) {
        return mTitles.get(position);
    }

    public TabType getTabType(final int position) {
        return mTypes.get(position);
    }
}
