package com.allerio.android.ui.tiledashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tile of the tile dashboard: the image of a module, remembering which module it opens.
 */
public class DashboardTileView extends ImageView {

    /** The index of the module in the dashboard's list, -1 while none is set. */
    private int mModuleIndex = -1;

    public DashboardTileView(final Context context) {
        super(context);
    }

    public DashboardTileView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public int getModuleIndex() {
        return mModuleIndex;
    }

    public void setModuleIndex(final int moduleIndex) {
        mModuleIndex = moduleIndex;
    }
}
