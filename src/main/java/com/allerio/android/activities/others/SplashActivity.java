package com.allerio.android.activities.others;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.prefs.PreferencesManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The launcher: shows the splash, then either has the event's data downloaded (the first run,
 * while the database is still empty) or goes to the home screen the config names.
 */
public class SplashActivity extends GenieBaseActivity {

    /**
     * How long the splash stays up before moving on, in milliseconds.
     */
    protected static final long SPLASH_DELAY = 1000;

    private final Handler mHandler = new Handler();

    private final Runnable mProceed = new Runnable() {
        @Override
        public void run() {
            proceed();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final ImageView splash = (ImageView) findViewById(R.id.bg_image);
        // Proofer builds show the loaded event's own loading artwork, others the bundled splash.
        if (getBuildInfo().isProoferAvailable()) {
            final String url = getDataStore().getPrimaryConfig(this, false).getArtwork()
                    .getLoadingScreenUrl(getResources().getDisplayMetrics().density, getDeviceInfo().isScreenLong());
            ImageLoader.getInstance().displayImage(url, splash);
        } else {
            splash.setImageResource(R.drawable.custom_splash);
        }

        mHandler.postDelayed(mProceed, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mProceed);
        super.onDestroy();
    }

    /**
     * Called once the splash has been shown. The data update screen goes home by itself when the
     * download has finished. A finishing splash, or one of an expired event (the lockout
     * replaces it), starts nothing more.
     */
    protected void proceed() {
        if (isFinishing() || getConfig().hasEventExpired()) {
            return;
        }
        final boolean firstTime = PreferencesManager.getNamespacedPreferences(this, getConfig().getNamespace()).isDataDownloadRequired();
        Analytics.notifyAppOpened(this, firstTime);
        if (firstTime) {
            initialiseData(this, null);
        } else {
            goHome();
        }
        finish();
    }
}
