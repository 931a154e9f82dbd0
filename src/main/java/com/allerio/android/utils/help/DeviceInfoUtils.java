/*
 * Answers questions about the device from the application context and system APIs: SDK level,
 * display metrics, hardware features declared to the package manager, screen layout flags,
 * manufacturer or model strings, and whether the store package is installed. It also maps the
 * build flags of the app's BuildInfo to an internal access group, whose declaration order decides
 * which groups may open what. Display and feature methods read the system on every call; the
 * instance keeps only the application context.
 */
package com.allerio.android.utils.help;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.allerio.android.AlleRioApplication;

import java.util.Locale;

/**
 * Hardware and display facts about the device the app runs on.
 */
public class DeviceInfoUtils {

    /**
     * Groups of people that may open internal screens, lowest first. A group may open what its
     * own and every lower group may open.
     */
    public enum InternalAccessGroup {
        /**
         * Declaration order is the access rule, since canIAccess compares ordinals; reordering or
         * inserting a constant changes who may open what.
         */
        USER, SUPPORT, DEVELOPER;

        public static boolean canIAccess(final InternalAccessGroup myGroup, final InternalAccessGroup targetGroup) {
            // Example: SUPPORT (1) against USER (0) gives true; USER (0) against DEVELOPER (2)
            // gives false; equal groups give true.
            return myGroup.ordinal() >= targetGroup.ordinal();
        }
    }

    private final Context mContext;

    public DeviceInfoUtils(final Context context) {
        // The application context is kept so this helper does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static boolean isAtLeastApiLevel(final int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Development builds belong to DEVELOPER, proofer builds to SUPPORT and all others to USER.
     */
    public InternalAccessGroup getInternalAccessGroup(final Context context) {
        final BuildInfo buildInfo = AlleRioApplication.getBuildInfo();
        // Dev mode is checked first, so a build with both flags set counts as DEVELOPER.
        if (buildInfo.isDevModeEnabled()) {
            return InternalAccessGroup.DEVELOPER;
        } else if (buildInfo.isProoferAvailable()) {
            return InternalAccessGroup.SUPPORT;
        } else {
            return InternalAccessGroup.USER;
        }
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public float getDisplayDensity() {
        return getDisplayMetrics().density;
    }

    public int getDisplayDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    public int getDisplayHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public int getDisplayWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * @return the shorter side of the display in pixels
     */
    public int getDisplaySmallestWidth() {
        // Width and height follow the current orientation, so taking the minimum gives the same
        // answer either way: 1080x1920 and 1920x1080 both give 1080.
        return Math.min(getDisplayWidth(), getDisplayHeight());
    }

    public int getDisplaySmallestWidthInDp() {
        // Read from the configuration in dp, not derived from the pixel metrics above.
        return mContext.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public boolean isBackCameraPresent() {
        // FEATURE_CAMERA is the platform flag for a back-facing camera.
        return hasFeature(PackageManager.FEATURE_CAMERA);
    }

    public boolean isBluetoothLowEnergyPresent() {
        return hasFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isGooglePlayInstalled() {
        try {
            // Only the lookup matters; NameNotFoundException is the "not installed" answer.
            mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isGpsPresent() {
        return hasFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public boolean isHardMenuButtonPresent() {
        return ViewConfiguration.get(mContext).hasPermanentMenuKey();
    }

    public boolean isNfcPresent() {
        return hasFeature(PackageManager.FEATURE_NFC);
    }

    public boolean isScreenLong() {
        final int layout = mContext.getResources().getConfiguration().screenLayout;
        // screenLayout packs several fields into one int, so the long-screen bits are masked out
        // before comparing.
        return (layout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES;
    }

    public boolean isThisAmazonHardware() {
        return "amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isThisBlackberryHardware() {
        return "rim".equalsIgnoreCase(Build.MANUFACTURER) || "blackberry".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isThisBluestacksHardware() {
        // String.valueOf turns a null field into "null", so toLowerCase never runs on null.
        return String.valueOf(Build.MODEL).toLowerCase(Locale.US).contains("bluestacks")
                || String.valueOf(Build.DEVICE).toLowerCase(Locale.US).contains("bluestacks");
    }

    public boolean isWifiPresent() {
        return hasFeature(PackageManager.FEATURE_WIFI);
    }

    private DisplayMetrics getDisplayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    private boolean hasFeature(final String feature) {
        return mContext.getPackageManager().hasSystemFeature(feature);
    }
}
