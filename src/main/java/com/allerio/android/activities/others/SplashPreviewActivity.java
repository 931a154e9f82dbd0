package com.allerio.android.activities.others;

/**
 * Shows the splash of the loaded event for a while, for the proofer to check it, then closes.
 */
public class SplashPreviewActivity extends SplashActivity {

    @Override
    protected void proceed() {
        finish();
    }
}
