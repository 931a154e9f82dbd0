/*
 * Shows a full-screen progress screen while the app's active data set is switched in a background
 * task, then either goes home or initialises a chosen data version. onCreate reads the mode and
 * target version from the extras and shows splash artwork. It then reuses the task kept across a
 * configuration change, or creates a new one, and connects and starts it. The task waits until
 * switching is allowed, does the revert work off the main thread, and returns its mode. The
 * success callback passes that mode to completeReset, which finishes the activity; a failure goes
 * through the same method in revert mode.
 */
package com.allerio.android.activities.multievent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.push.UrbanAirshipControl;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.MultiEventHelper;
import com.ixnelio.android.db.caching.imageloader.GenieImageLoader;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.services.dss.DataSyncServiceFields;
import com.github.ignition.core.tasks.IgnitedAsyncTask;
import com.github.ignition.core.tasks.IgnitedAsyncTaskContextHandler;

/**
 * The activity is the task's context handler, so the task's callbacks reach it; only success and
 * failure do anything here.
 */
public class AppsMultiEventResetActivity extends GenieBaseActivity implements IgnitedAsyncTaskContextHandler<Integer,Integer>{

    /**
     * Extra naming the data version to initialise in init mode. Without it, mDataVersion stays
     * null.
     */
    public static final String DATAVERSION_TO_SWITCH_TO_EXTRA = "extra_dataversion";
    public static final String RESET_MODE_EXTRA = "extra_reset_mode";
    /**
     * These values double as the task's Integer result, so the success callback can switch on the
     * returned value.
     */
    public static final int MODE_REVERT = 0;
    public static final int MODE_INIT = 1;

    private MultiEventResetTask mTask;

    private Button mCancelButton;
    /**
     * Stays MODE_REVERT when there are no extras or no mode extra.
     */
    private int mSwichMode = MODE_REVERT;
    private String mDataVersion = null;
    private ProgressBar mProgressBar;
    private TextView mTvDescription;
    private GenieImageLoader mImageLoader;
    private ImageView mIvSplash;


//-------------------------------------------------------
// Lifecycle Methods
//-------------------------------------------------------



    @Override
    public void onBackPressed() {
        // Back is ignored while the reset is running
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_data_update_progress);

        mTvDescription = (TextView) findViewById(R.id.description);
        mProgressBar = (ProgressBar) findViewById(R.id.sync_progress);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mIvSplash = (ImageView) findViewById(R.id.bg_image);

        mImageLoader = new GenieImageLoader(this, "");

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
        mCancelButton.setVisibility(View.GONE);
        mTvDescription.setVisibility(View.GONE);


        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSwichMode = extras.getInt(RESET_MODE_EXTRA, MODE_REVERT);
            mDataVersion = extras.getString(DATAVERSION_TO_SWITCH_TO_EXTRA);
        }

        Log.debug("^ MULTIRESET: Bundle null? " + (extras == null));
        Log.debug("^ MULTIRESET: Mode       ? " + mSwichMode);
        Log.debug("^ MULTIRESET: Version    ? " + mDataVersion);

        // Builds with the proofer load the configured loading artwork for the screen density and
        // length; others use the bundled splash drawable.
        if (getBuildInfo().isProoferAvailable()) {
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            final float scalingFactor = displayMetrics.density;
            // A long screen layout selects the loading artwork made for long screens.
            final int screenLong = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;

            final boolean isLongScreen;
            if (screenLong == Configuration.SCREENLAYOUT_LONG_YES) {
                isLongScreen = true;
            } else {
                isLongScreen = false;
            }
            final String url = getDataStore().getPrimaryConfig(this, false).getArtwork().getLoadingScreenUrl(scalingFactor, isLongScreen);
            mIvSplash.setTag(url);
            mImageLoader.displayImage(url, mIvSplash);
        } else {
            mIvSplash.setBackgroundResource(R.drawable.custom_splash);
        }

        // After a rotation, the running task is taken back from
        // onRetainCustomNonConfigurationInstance rather than creating a second task.
        mTask = (MultiEventResetTask) getLastCustomNonConfigurationInstance();
        if (mTask == null) {
            mTask = new MultiEventResetTask(mSwichMode, mDataVersion);
        }

        // Reconnects the task to this activity every time. It executes only while still pending,
        // so a recovered task that is running or done is not started again.
        startPendingTask(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the task from the destroyed activity; the next instance reconnects in onCreate.
        mTask.disconnect();
    }

//-------------------------------------------------------
// Data Handling
//-------------------------------------------------------

    public Object onRetainCustomNonConfigurationInstance() {
        return mTask;
    }

    public boolean onTaskCompleted(Integer result) {
        return false;
    }

    /**
     * Revert updates the push alias and goes home; init passes the stored version to
     * initialiseData. Any other value does neither. All paths then finish the activity and return
     * false.
     */
    private boolean completeReset(int mode) {
        switch (mode) {
            case MODE_REVERT:
                Log.info("^ MULTIRESET: task succeeded - reverting");
                UrbanAirshipControl.updateUrbanAirshipAlias(this, "Multievent Revert");
                goHome(true);
                break;
            case MODE_INIT:
                Log.info("^ MULTIRESET: task succeeded - initialising to dataversion " + mDataVersion);
                AppsMultiEventResetActivity.initialiseData(this, mDataVersion, true);
                break;
        }
        finish();
        return false;
    }

    public boolean onTaskFailed(Exception error) {
        Log.err("^ MULTIRESET: task failed - Error: " + error.getMessage(), error);
        // Any failure, including an unknown mode, falls back to the revert path.
        return completeReset(MODE_REVERT);
    }

    public boolean onTaskProgress(Integer... values) {
        return false;
    }

    public boolean onTaskStarted() {
        return false;
    }

    public boolean onTaskSuccess(Integer result) {
        // The task returns the mode it was built with. For example, a task made with MODE_INIT
        // returns 1, and completeReset initialises mDataVersion.
        return completeReset(result);
    }

    /**
     * Takes a View to match the click-handler signature; onCreate calls it with null.
     */
    public void startPendingTask(View v) {
        mTask.connect(this);
        if (mTask.isPending()) {
            AsyncTaskUtils.execute(mTask);
        }
    }


//-------------------------------------------------------
// Inner Classes
//-------------------------------------------------------

    private static class MultiEventResetTask extends IgnitedAsyncTask<AppsMultiEventResetActivity, Void, Integer, Integer> {

        /**
         * Mode and version are fixed at construction and live on with the retained task across
         * configuration changes.
         */
        private String mDataversion;
        private int mMode;
        /**
         * Milliseconds slept between checks while switching is not yet allowed.
         */
        private static final int DELAY = 1000;

        public MultiEventResetTask(int actionToPerform, String dataVersion) {
            this.mMode = actionToPerform;
            this.mDataversion = dataVersion;
        }

        @Override
        public boolean onTaskCompleted(AppsMultiEventResetActivity context, Integer result) {
            Log.debug("^ MULTIRESET: task completed");
            return true;
        }

        @Override
        public boolean onTaskStarted(AppsMultiEventResetActivity context) {
            Log.debug("^ MULTIRESET: task started");
            publishProgress(0);
            return true;
        }

        @Override
        public boolean onTaskSuccess(AppsMultiEventResetActivity context, Integer result) {
            return true;
        }

        @Override
        public Integer run(Void... params) throws Exception {
            Log.debug("^ MULTIRESET: task running");

            // Checks once per second, cancelling the live sync service on each pass, until the
            // helper reports that switching is allowed.
            while (!MultiEventHelper.isAppSwitchableNow(getContext())) {
                Log.debug("^ MULTIRESET: there are tasks running - waiting for " + DELAY);
                ServiceManager.cancelLiveSyncService(getContext());
                SystemClock.sleep(DELAY);
            }

            switch (mMode) {
                case MODE_REVERT:
                    Log.debug("^ MULTIRESET: it seems clear to start the switch.");

                    // Makes data instance 0 active, turns guest mode off and rebuilds the access
                    // control list for the now-active data.
                    DataStoreSingleton.getInstance(getContext()).setActiveDataInstance(getContext(), 0, false);
                    VisitorLoginManager.setGuestModeEnabled(false);
                    Acl.getInstance(getContext()).buildAclManager(getContext());

                    // Cancels three notifications, two of them the data sync service's own ids.
                    final NotificationManager mgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mgr.cancel(1337);
                    mgr.cancel(DataSyncServiceFields.NOTIFY_ID);
                    mgr.cancel(DataSyncServiceFields.NOTIFY_ID_SUCCESS);

                    // Sends the FINISH_HOME action through the local broadcast manager, so only
                    // receivers registered in this process get it.
                    final Intent broadcast = new Intent();
                    broadcast.setAction("com.allerio.android.FINISH_HOME");
                    final LocalBroadcastManager bmgr = LocalBroadcastManager.getInstance(getContext());
                    bmgr.sendBroadcast(broadcast);

                    final boolean isSecureApp = DataStoreSingleton.getInstance(getContext()).getConfig(getContext(), false).isSecureApp();
                    // A login is needed only when the app is secure and the visitor is not
                    // authenticated.
                    final boolean isLoginRequired = isSecureApp && !VisitorLoginManager.isVisitorAuthenticated(getContext());



                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // auto_update counts as on when the preference has never been set.
                    final boolean doAutoUpdate = prefs.getBoolean("auto_update", true);
                    // Intent the DataSyncService

                    if (doAutoUpdate && !isLoginRequired && DeltaUtils.canRecieveUpdates(getContext()) && !DataSyncService.isRunning()){

                        // A sync starts only when auto-update is on, no login is needed, updates
                        // can be received and the sync service is not already running.
                        GenieBaseActivity.serviceIntent(getContext(), 0, null);
                    }

                    break;
                case MODE_INIT:
                    // Nothing to do in the background. Initialisation happens in completeReset
                    // once this returns.
                    Log.debug("^ MULTIRESET: it seems clear to re-initialise.");
                    break;
                default:
                    // The message carries both mode and version, for the error logged in
                    // onTaskFailed.
                    throw new UnsupportedOperationException("Unknown action " + mMode + " on " + mDataversion);
            }

            // This value becomes the Integer result that onTaskSuccess passes to completeReset.
            return mMode;
        }
    }
}
