package com.allerio.android.utils.constants;

/**
 * Build switches: features this build of the app is made with or without.
 */
public final class IfDefs {

    private IfDefs() {
    }

    /**
     * @return true when the gamification widget is built in.
     */
    public static boolean isGamificationEnabled() {
        return true;
    }

    /**
     * @return true when entity names are shown with their ids, for checking data.
     */
    public static boolean isShowEntityIdsEnabled() {
        return false;
    }

    /**
     * @return true when downloadables open their own details screen instead of the download
     *         dialog.
     */
    public static boolean isUseNewDownloadables() {
        return false;
    }
}
