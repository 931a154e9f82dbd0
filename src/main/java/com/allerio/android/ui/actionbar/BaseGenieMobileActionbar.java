/*
 * Holds the hosting activity, the actionbar view found in its layout and a
 * CommonActionbarLogicBox, and forwards most queries to that box so both bar types share one
 * source for launch extras, config and colours. The validity flag lives in the logic box:
 * subclasses set it through setIsActionbarValid, and the background setters do nothing until it is
 * true. The view is looked up once, in the constructor, so the activity's content view must be set
 * before construction.
 */
package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.allerio.android.R;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.Datastore;

/**
 * Base of the custom actionbar: a view group in the activity's layout (by default the
 * R.layout.genie_actionbar include, id R.id.genie_actionbar) driven through the
 * {@link CommonActionbarLogicBox}.
 */
public abstract class BaseGenieMobileActionbar {

    private final Activity mActivity;
    private final CommonActionbarLogicBox mCommonLogic;
    private final ViewGroup mActionbar;

    /**
     * @param activity the hosting activity, whose layout must already be set.
     * @param actionbarViewId id of the actionbar view in the layout; 0 for R.id.genie_actionbar.
     */
    public BaseGenieMobileActionbar(final Activity activity, final int actionbarViewId) {
        mActivity = activity;
        // The logic box reads the launch extras once, in its constructor, into final fields, so
        // later changes to the intent are not seen.
        mCommonLogic = new CommonActionbarLogicBox(activity);
        // findViewById returns null when no view has the id, and getActionbar then returns that
        // null to subclasses.
        mActionbar = (ViewGroup) activity.findViewById(actionbarViewId == 0 ? R.id.genie_actionbar : actionbarViewId);
    }

    /**
     * @return the actionbar view, or null when the layout has none.
     */
    protected ViewGroup getActionbar() {
        return mActionbar;
    }

    protected int getActionbarDefaultColour() {
        return mCommonLogic.getActionbarDefaultColour();
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected CommonActionbarLogicBox getCommonLogic() {
        return mCommonLogic;
    }

    protected AppConfig getConfig() {
        return mCommonLogic.getConfig();
    }

    protected Datastore getDatastore() {
        return mCommonLogic.getDatastore();
    }

    /**
     * This is the artwork's default title-bar colour, not the logic box's current colour, so
     * changing the bar's background does not change it.
     */
    public int getDetailsTitleColour() {
        return mCommonLogic.getActionbarDefaultColour();
    }

    protected float getScreenDensity() {
        return mCommonLogic.getScreenDensity();
    }

    protected String getWindowTitle() {
        return mCommonLogic.getWindowTitle();
    }

    public boolean isActionbarValid() {
        return mCommonLogic.isValid();
    }

    public boolean isMarkedAsHideHomeButton() {
        return mCommonLogic.isHideHome();
    }

    public boolean isMarkedAsHomeActivity() {
        return mCommonLogic.isHome();
    }

    protected boolean isProoferAppSelectionActivity() {
        return mCommonLogic.isProoferAppSelectionActivity();
    }

    public boolean isProoferEnabled() {
        return mCommonLogic.isProoferEnabled();
    }

    protected boolean isScreenLong() {
        return mCommonLogic.isLongScreen();
    }

    public void setBackground(final Drawable drawable) {
        if (isActionbarValid()) {
            // Does nothing until a subclass has marked the bar valid.
            UIUtils.setBackgroundDrawable(mActionbar, drawable);
        }
    }

    public void setBackgroundToTransparent() {
        if (isActionbarValid()) {
            // Checks validity before loading the drawable, so an invalid bar skips the resource
            // lookup; setBackground checks again.
            setBackground(mActivity.getResources().getDrawable(R.drawable.action_bar_bg_transparent));
        }
    }

    protected void setIsActionbarValid(final boolean valid) {
        mCommonLogic.setIsValid(valid);
    }

    protected boolean shouldIHideHome() {
        return mCommonLogic.shouldIHideHome();
    }
}
