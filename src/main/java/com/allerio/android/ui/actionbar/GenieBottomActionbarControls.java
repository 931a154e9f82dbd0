package com.allerio.android.ui.actionbar;

/**
 * Implemented by activities that host a {@link GenieBottomActionbar}.
 */
public interface GenieBottomActionbarControls {

    /**
     * @return the bottom actionbar of the activity.
     */
    public GenieBottomActionbar getBottomActionbar();
}
