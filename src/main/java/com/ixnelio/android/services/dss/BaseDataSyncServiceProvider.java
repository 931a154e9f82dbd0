package com.ixnelio.android.services.dss;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allerio.android.R;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.DeltaReturn;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.common.services.dss.DataSyncServiceFields;
import com.ixnelio.common.services.dss.Version;

import java.util.concurrent.TimeUnit;

/**
 * Data sync service provider for common dss function
 *
 */
abstract class BaseDataSyncServiceProvider implements DataSyncServiceFields {

    /**
     * Config, downloader and persister are taken from the owning service, so all providers share
     * its lazily created instances.
     */
    private final DataSyncService mService;
    private final NotificationManager mNotificationManager;

    public BaseDataSyncServiceProvider(final DataSyncService service, final NotificationManager notificationManager) {
        mService = service;
        // This may be null. DataInitialisationProvider passes null, so getNotificationManager can
        // return null for it.
        mNotificationManager = notificationManager;
    }

    protected Context getApplicationContext() {
        return mService.getApplicationContext();
    }

    protected AppConfig getConfig() {
        return mService.getConfig();
    }

    protected Context getContext() {
        return mService;
    }

    /**
     *
     * @return the downloader
     */
    public NetworkDownloader getDownloader() {
        return mService.getDownloader();
    }

    /**
     *
     * @return the notificationManager
     */
    protected NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    /**
     *
     * @return the persister
     */
    public NetworkPersister getPersister() {
        return mService.getPersister();
    }

    protected Notification getProgressUpdateNotification(final int progressMax) {
        // The title is prefixed with the event name. For example, event "Expo" gives "Expo: "
        // followed by the sync title string.
        final Notification notification = UserNotificationManager.createNotificationProgressBar(getApplicationContext(),
                new Intent(getApplicationContext(), DataUpdateWaitActivity.class), getConfig().getEventName()
                        + ": " + getString(R.string.notify_sync_title), getString(R.string.notify_sync_title),
                getString(R.string.notify_sync_msg), progressMax);

        return notification;
    }

    protected String getString(int resId) {
        return mService.getString(resId);
    }

    /**
     *
     * @param newVersion
     * @param progressMax
     */
    protected void performPostDeltaApplyJobs(final NotificationManager mgr, final Notification note, final DeltaReturn ret,
            final String newVersion, final int progressMax) {

        // Start time for the elapsed-time log below, which covers every step of this method.
        long startTime = System.nanoTime();

        // Update the current version of data

        updateCurrentVersion(newVersion);

        // Check to see if the remote config needs updating
        if (AppConfig.updateRemoteConfig(mService, newVersion)) {
            // Get/Refresh the new config
            DataStoreSingleton.getInstance(mService).getConfig(mService, true);
        }

        // Perform any file downloads required by the applied delta.
        DataSyncService.performFileUpdates(mService, DataStoreSingleton.getInstance(mService).getDB(), getConfig());

        // Clear the icon overrides cache in case any of them were updated
        IconManager.clearIconOverridesCache(mService, getConfig().getNamespace());

        // The success notice goes through the passed mgr, not this provider's own notification
        // manager.
        mService.notifyUpdateSuccess(mgr);

        // Emphasise that we've reached 100%
        note.contentView.setProgressBar(R.id.progress, progressMax, progressMax, false);

        // The bar is posted at progressMax out of progressMax and then cancelled straight away, so
        // notification NOTIFY_ID is removed once the jobs finish.
        mgr.notify(NOTIFY_ID, note);
        mgr.cancel(NOTIFY_ID);

        // Log the estimated time    
        long elapsedTime = System.nanoTime() - startTime;
        // convert truncates. An elapsed time of 1.9 s logs as 1, and anything under a second logs
        // as 0.
        Log.info("^ DSS-D: Finished post Delta Jobs. Estimated Time: "
                + TimeUnit.SECONDS.convert(elapsedTime, TimeUnit.NANOSECONDS));

        // Read after the version was stored above. Analytics is only reached if every earlier step
        // returned without throwing.
        Version v = mService.getCurrentDataVersion();

        // Reports data version update to analytics!
        Analytics.notifyDataVersionUpdated(mService, v.getName());
    }

    protected void sendSyncUpdateBroacast(final int messageType, final int progress, final int max, final String description) {
        DataSyncService.sendSyncUpdateBroacast(mService, messageType, progress, max, description);
    }

    /**
     * Sets the current version for the application.
     */
    public void updateCurrentVersion(final String currentVersion) {

        // All three edits go into one editor, so they are applied together.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mService);
        final SharedPreferences.Editor prefEditor = prefs.edit();

        // Store the new current version in preferences
        prefEditor.putString(MultiEventHelper.getCurrentVersionPrefsKey(mService), currentVersion);

        // Data update not required any more
        prefEditor.putBoolean("data_update_available", false);

        // Remove the new Version Number from preferences
        prefEditor.putString("data_update_version", null);

        // apply() writes to disk asynchronously. Readers in this process see the new values
        // straight away through the same preferences.
        prefEditor.apply();

        Log.info("^ DSS: UPDATED TO VERSION " + currentVersion);
    }

}
