package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.os.Bundle;

import com.allerio.android.R;
import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;

/**
 * State and decisions shared by both actionbar implementations. The flags come from the
 * activity's launch extras ("is_home", "hide_home", "window_title", "disable_share") and the
 * colours from the event's artwork config.
 */
public class CommonActionbarLogicBox {

    private final Activity mActivity;
    private final boolean mIsHome;
    private final boolean mIsHideHome;
    private final boolean mIsShareDisabled;
    private final String mWindowTitle;

    private boolean mIsValid = false;
    private int mActionbarCurrentColour;

    public CommonActionbarLogicBox(final Activity activity) {
        mActivity = activity;

        final Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras != null) {
            mIsHome = extras.getBoolean("is_home", false);
            mIsHideHome = extras.getBoolean("hide_home", false);
            mIsShareDisabled = extras.getBoolean("disable_share", false);
            mWindowTitle = extras.getString("window_title");
        } else {
            mIsHome = false;
            mIsHideHome = false;
            mIsShareDisabled = false;
            mWindowTitle = null;
        }

        mActionbarCurrentColour = getActionbarDefaultColour();
    }

    public int getActionbarCurrentColour() {
        return mActionbarCurrentColour;
    }

    /**
     * @return the title bar colour of the event's nav bar artwork.
     */
    public int getActionbarDefaultColour() {
        return getConfig().getArtwork().getNavBarColour().getTitleBarColour();
    }

    public AppConfig getConfig() {
        return getDatastore().getConfig(mActivity, false);
    }

    public Datastore getDatastore() {
        return DataStoreSingleton.getInstance(mActivity);
    }

    public float getScreenDensity() {
        return mActivity.getResources().getDisplayMetrics().density;
    }

    /**
     * @return the "window_title" extra, or the activity's own title when there is none.
     */
    public String getWindowTitle() {
        if (mWindowTitle != null) {
            return mWindowTitle;
        }
        final CharSequence title = mActivity.getTitle();
        return title == null ? null : title.toString();
    }

    /**
     * Live artwork is downloaded for proofer builds and while multi-event is active, the same
     * rule the dashboards use.
     */
    public boolean isGetLiveArtwork() {
        return isProoferEnabled() || getDatastore().isMultiEventActive();
    }

    public boolean isHideHome() {
        return mIsHideHome;
    }

    public boolean isHome() {
        return mIsHome;
    }

    public boolean isLongScreen() {
        return UIUtils.isLongScreen(mActivity);
    }

    public boolean isProoferAppSelectionActivity() {
        return mActivity instanceof ProoferAppSelection;
    }

    public boolean isProoferEnabled() {
        return mActivity.getResources().getBoolean(R.bool.proofer_available);
    }

    public boolean isShareDisabled() {
        return mIsShareDisabled;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean isWhiteText() {
        return getConfig().getArtwork().getNavBarColour().isWhiteText();
    }

    public void setActionbarCurrentColour(final int colour) {
        mActionbarCurrentColour = colour;
    }

    public void setIsValid(final boolean valid) {
        mIsValid = valid;
    }

    /**
     * Home is hidden when asked for, and on the home screen itself where it would lead nowhere.
     */
    public boolean shouldIHideHome() {
        return mIsHideHome || mIsHome;
    }
}
