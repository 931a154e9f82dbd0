package com.allerio.android.utils.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allerio.android.R;

/**
 * What this binary is: package, version and the build flags in its resources.
 */
public class BuildInfo {

    private final String mPackageName;
    private final String mVersionName;
    private final int mVersionCode;
    private final boolean mProoferAvailable;
    private final boolean mDevModeEnabled;

    public BuildInfo(final Context context) {
        mPackageName = context.getPackageName();

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(mPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed
        }
        mVersionName = info == null ? null : info.versionName;
        mVersionCode = info == null ? 0 : info.versionCode;

        mProoferAvailable = context.getResources().getBoolean(R.bool.proofer_available);
        mDevModeEnabled = context.getResources().getBoolean(R.bool.dev_mode_enabled);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * @return true for development builds, which show the development preferences
     */
    public boolean isDevModeEnabled() {
        return mDevModeEnabled;
    }

    /**
     * @return true for proofer builds, which let a CMS user pick the event and data version
     */
    public boolean isProoferAvailable() {
        return mProoferAvailable;
    }
}
