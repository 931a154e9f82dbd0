/*
 * Shows a wait screen while a data sync service downloads updates, and closes once the sync has
 * finished. onCreate reads the action, version, multi-event flag and entities from the launch
 * extras and asks for the sync once. A helper thread waits until DataSyncService reports running
 * and then sets mIsServiceStarted. Progress broadcasts drive the bar and text only while the
 * screen is resumed. onResume finishes the screen when the service had started and is no longer
 * running. The started and requested flags are saved across recreation so a restored screen does
 * not request the sync again.
 */
package com.allerio.android.activities.others;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.multievent.MultiEventTransformErrorActivity;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.caching.imageloader.GenieImageLoader;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.List;

/**
 * Activity which pops up when user is about to download updates.
 */
public class DataUpdateWaitActivity extends GenieBaseActivity {
    /**
     * Keys for state kept across recreation. The started and requested flags stop onCreate from
     * starting the sync a second time.
     */
    private static final String ICICLE_PROGRESS_MAX = "icicle_progress_max";
    private static final String ICICLE_PROGRESS_CURRENT = "icicle_progress_current";
    private static final String ICICLE_PROGRESS_DESC = "icicle_progress_description";
    private static final String ICICLE_IS_IN_FOREGROUND = "icicle_service_inforeground";
    private static final String ICICLE_SERVICE_STARTED = "icicle_service_started";
    private static final String ICICLE_SYNC_REQUESTED = "icicle_sync_requested";

    private ProgressBar mProgressBar;
    private TextView mTvDescription;
    private Button mCancelButton;
    /**
     * Starts true and is toggled by onResume and onPause, so it matches whether progress
     * broadcasts are being received.
     */
    private boolean mIsInForeground = true;
    /**
     * Volatile because the helper thread writes it and the UI thread reads it in onResume and
     * onSaveInstanceState.
     */
    private volatile boolean mIsServiceStarted = false;
    /**
     * Set as soon as the sync is requested, before the service is seen running, so a recreation in
     * that gap does not request it again.
     */
    private boolean mIsSyncRequested = false;
    private boolean mIsMultiEventSelect = false;
    private ActivityManager mActivityManager;

    private IntentFilter mIntentFilter;
    private int mAction;
    private String mNewVersion;
    private ImageView mIvSplash;
    private GenieImageLoader mImageLoader;

    /**
     * Receiver for sync progress broadcasts.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Message type 1 carries only a description; any other type also updates the bar.
            if (intent.getIntExtra("com.allerio.android.SYNC_MESSAGE_TYPE", 0) == 1) {
                final String type = intent.getStringExtra("com.allerio.android.SYNC_DESCRIPTION");
                mTvDescription.setText(type);
            } else {
                // A broadcast without the max and progress extras sets the bar to 0 of 10.
                final int max = intent.getIntExtra("com.allerio.android.SYNC_MAX", 10);
                final int progress = intent.getIntExtra("com.allerio.android.SYNC_PROGRESS", 0);
                final String type = intent.getStringExtra("com.allerio.android.SYNC_DESCRIPTION");

                mProgressBar.setMax(max);
                mProgressBar.setProgress(progress);
                mTvDescription.setText(type);
            }
        }
    };

    public void displaySimpleErrorDialog() {
        final Intent intent = new Intent(this, MultiEventTransformErrorActivity.class);

        final Bundle b = new Bundle();
        b.putString("message_extra", getString(R.string.data_seeding_download_error));
        b.putBoolean("reportable_extra", false);

        intent.putExtras(b);

        // The dialog text is fixed and marked not reportable; nothing in this class calls this
        // method.
        startActivityCarefully(intent);
    }

    private void doDummyThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops without sleeping until the service reports running, then records that, so
                // onResume can tell "not yet started" apart from "already finished".
                while (!(DataSyncService.isRunning())) {
                    continue;
                }

                mIsServiceStarted = true;
            }
        }).start();
    }

    @Override
    protected void doSecureCheck() { }

    private void endActivityGracefully() {
        finish();
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    /**
     * True only when the first task returned has exactly one activity and that activity is this
     * class; any other case logs the task and activity counts and returns false.
     */
    protected boolean isLastActivityInStack() {
        boolean result = false;

        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(10);
        if ((taskList.get(0).numActivities == 1) && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            Log.debug("^ DATAUPDATEACTIVITY: This is last activity in the stack");
            result = true;
        } else {
            Log.debug("^ DATAUPDATEACTIVITY: Number of tasks        : " + taskList.size());
            Log.debug("^ DATAUPDATEACTIVITY: Number of activities(0): " + taskList.get(0).numActivities);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the sync runs, so the screen can only close after the service
        // stops.
        if (!DataSyncService.isRunning()) {
            endActivityGracefully();
        }
    }

    public void onCancelClick(View v) {
        // Disabling the button first stops repeated taps from sending more cancel requests.
        v.setEnabled(false);
        ServiceManager.cancelDataSyncService(this);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_data_update_progress);

        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        mTvDescription = (TextView) findViewById(R.id.description);
        mProgressBar = (ProgressBar) findViewById(R.id.sync_progress);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mIvSplash = (ImageView) findViewById(R.id.bg_image);
        mImageLoader = new GenieImageLoader(this, "");

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.allerio.android.BROADCAST_SYNC_PROGRESS");

        // Restores the flags and the progress display; the max falls back to 100 and the
        // description to empty text when missing.
        if (icicle != null) {
            mIsServiceStarted = icicle.getBoolean(ICICLE_SERVICE_STARTED, false);
            mIsSyncRequested = icicle.getBoolean(ICICLE_SYNC_REQUESTED, false);
            mIsInForeground = icicle.getBoolean(ICICLE_IS_IN_FOREGROUND, true);
            mProgressBar.setMax(icicle.getInt(ICICLE_PROGRESS_MAX, 100));
            mProgressBar.setProgress(icicle.getInt(ICICLE_PROGRESS_CURRENT, 0));

            final String desc = icicle.getString(ICICLE_PROGRESS_DESC);
            if (desc != null) {
                mTvDescription.setText(desc);
            } else {
                mTvDescription.setText("");
            }
        }

        // If proofer available
        if (getBuildInfo().isProoferAvailable()) {
            float scale = this.getResources().getDisplayMetrics().density;
            boolean lng = getDeviceInfo().isScreenLong();
            String url = getDataStore().getPrimaryConfig(this, false).getArtwork().getLoadingScreenUrl(scale, lng);
            mIvSplash.setTag(url);
            mImageLoader.displayImage(url, mIvSplash);
        } else {
            mIvSplash.setBackgroundResource(R.drawable.custom_splash);
        }

        final Bundle b = getIntent().getExtras();

        // Without launch extras nothing is read and no sync is requested.
        if (b != null) {
            mAction = b.getInt("com.allerio.android.EXTRA_ACTION", 2);
            mNewVersion = b.getString("com.allerio.android.EXTRA_VERSION");
            mIsMultiEventSelect = b.getBoolean("com.allerio.android.IS_MULTI_EVENT_SELECT", false);

            if (!mIsMultiEventSelect) {
                mCancelButton.setVisibility(View.GONE);
            }

            // Requests the sync only on a first start; after recreation with either flag set, only
            // the wait for the running state is restarted if it had not finished.
            if (!mIsServiceStarted && !mIsSyncRequested) {
                final Object[] objectArray = (Object[]) b.getSerializable("com.allerio.android.EXTRA_ENTITIES_TO_INITIALISE");
                final GenieEntity[] entitiesToInit = GenieEntity.fromArray(objectArray);

                Log.debug("^ DATAUPDATEACTIVITY: Entities   :" + EGEntityFactory.toString(entitiesToInit));
                Log.debug("^ DATAUPDATEACTIVITY: Action     :" + mAction);
                Log.debug("^ DATAUPDATEACTIVITY: Version    :" + mNewVersion);
                Log.debug("^ DATAUPDATEACTIVITY: MultiEvent :" + mIsMultiEventSelect);

                serviceIntent(this, mAction, mNewVersion, mIsMultiEventSelect, entitiesToInit);
                mIsSyncRequested = true;

                // Started after the request so mIsServiceStarted flips once the requested service
                // reports running.
                doDummyThread();
            } else {
                Log.debug("^ DATAUPDATEACTIVITY: Service is running...");
                // The helper thread from before recreation may not have finished, so a new one is
                // started to set the flag on this instance.
                if (!mIsServiceStarted) {
                    doDummyThread();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the image loader's thread before the activity is torn down.
        mImageLoader.stopThread();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so progress updates reach the views only while
        // resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mIsInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);
        mIsInForeground = true;

        // Broadcasts are missed while paused, so the end of the sync is checked here directly; if
        // the sync has not been seen starting, the screen stays.
        if (mIsServiceStarted == true) {
            if (!(DataSyncService.isRunning())) {
                endActivityGracefully();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ICICLE_SERVICE_STARTED, mIsServiceStarted);
        outState.putBoolean(ICICLE_SYNC_REQUESTED, mIsSyncRequested);
        outState.putBoolean(ICICLE_IS_IN_FOREGROUND, mIsInForeground);
        // Progress values are saved only when the views exist, and are read back in onCreate.
        if (mProgressBar != null) {
            outState.putInt(ICICLE_PROGRESS_CURRENT, mProgressBar.getProgress());
            outState.putInt(ICICLE_PROGRESS_MAX, mProgressBar.getMax());
            outState.putString(ICICLE_PROGRESS_DESC, mTvDescription.getText().toString());
        }
    }

    @Override
    protected boolean shouldMakeLockoutCheck() {
        return false;
    }
}
