package com.ixnelio.android.db.config;

/**
 * The icon picked for a widget, as a drawable resource. See {@link IconManager#getIcon}.
 */
public class WidgetIcon {

    private final int mDrawableId;

    public WidgetIcon(int drawableId) {
        mDrawableId = drawableId;
    }

    public int getDrawableId() {
        return mDrawableId;
    }
}
