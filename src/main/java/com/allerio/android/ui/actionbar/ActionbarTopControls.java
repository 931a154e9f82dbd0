package com.allerio.android.ui.actionbar;

import android.graphics.drawable.Drawable;

/**
 * The top actionbar operations shared by the custom bar ({@link GenieActionbar}) and the
 * compat library bar ({@link GenieAbc}), so activities can drive either through one type.
 */
public interface ActionbarTopControls {

    /**
     * @return the colour used for titles on details screens, the bar's default colour.
     */
    public int getDetailsTitleColour();

    public boolean isActionbarValid();

    /**
     * @return true when the activity was opened with the "hide_home" extra.
     */
    public boolean isMarkedAsHideHomeButton();

    /**
     * @return true when the activity was opened with the "is_home" extra.
     */
    public boolean isMarkedAsHomeActivity();

    public boolean isProoferEnabled();

    public void setBackground(Drawable drawable);

    public void setBackgroundColor(int colour);

    public void setBackgroundToTransparent();

    public void setTitle(CharSequence title);

    public void setTitle(int resId, Object... formatArgs);

    public void setVisibility(boolean visible);
}
