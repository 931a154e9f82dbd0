/*
 * Dispatches on the result code the sync service puts in arg1 and reacts through the context it
 * was built with, doing more only when that context is a GenieActivity or a
 * DataUpdateWaitActivity. Both check results stamp the last check time before broadcasting
 * completion. A found update also goes through notifyUpdateAvailable, which DeltaV1Provider calls
 * directly to offer an update again. The handler and notifyUpdateAvailable keep their check and
 * update state in the default preferences.
 */
package com.ixnelio.android.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivity;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.utils.Log;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.services.dss.DataSyncServiceFields;

import java.text.DateFormat;
import java.util.Date;

/**
 * Receives the DataSyncService's reply (the result code in arg1). A found update is offered to the
 * user, and the end of a check is announced to the dashboards (which then sync the messages);
 * when the reply goes to the data update screen, that screen is closed once the sync is over.
 */
public class SyncUpdateCheckHandler extends Handler implements DataSyncServiceFields {

    private final Context mContext;

    public SyncUpdateCheckHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.debug("^ SYNCHANDLER: result " + msg.arg1);
        switch (msg.arg1) {
        case RESPONSE_UPDATE_AVAILABLE:
            // The value is a locale-formatted date-time string, not a timestamp, so it is text to
            // show rather than a number to compare.
            setLastChecked();
            final NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyUpdateAvailable(mContext, mgr, mContext.getString(R.string.update_notifications_there_are_updates_available),
                    msg.getData().getString(DataSyncService.EXTRA_VERSION));
            // Only an activity context can refresh its notification list; from a service or plain
            // context this step is skipped.
            if (mContext instanceof GenieActivity) {
                ((GenieActivity) mContext).checkForNotifications();
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED"));
            break;
        case RESPONSE_UP_TO_DATE:
            setLastChecked();
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED"));
            break;
        // goHome runs before finish so the home screen is started from the wait screen before it
        // closes; other contexts do nothing on a finished sync.
        case SYNC_RESULT_SUCCESSFUL:
            if (mContext instanceof DataUpdateWaitActivity) {
                ((GenieBaseActivity) mContext).goHome();
                ((Activity) mContext).finish();
            }
            break;
        case SYNC_RESULT_ABORTED:
            if (mContext instanceof DataUpdateWaitActivity) {
                ((Activity) mContext).finish();
            }
            break;
        // The three failure kinds are handled alike: the wait screen shows its error dialog and
        // then closes.
        case SYNC_RESULT_ERROR_SERVER:
        case SYNC_RESULT_ERROR_NETWORK:
        case SYNC_RESULT_ERROR_STORING:
            if (mContext instanceof DataUpdateWaitActivity) {
                ((DataUpdateWaitActivity) mContext).displaySimpleErrorDialog();
                ((Activity) mContext).finish();
            }
            break;
        // Any other result code is ignored.
        default:
            break;
        }
    }

    private void setLastChecked() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("last_checked", DateFormat.getDateTimeInstance().format(new Date())).apply();
    }

    /**
     * Records that the data version can be updated to and shows a notification; tapping it starts
     * the update on the data update screen.
     */
    public static void notifyUpdateAvailable(Context context, NotificationManager mgr, String title, String version) {
        // The flag and version are written first, so the pending update is known from preferences
        // even if the notification is dismissed.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("data_update_available", true)
                .putString("data_update_version", version)
                .apply();

        final Intent intent = new Intent(context, DataUpdateWaitActivity.class);
        intent.putExtra(DataSyncService.EXTRA_ACTION, DataSyncService.ACTION_SYNC);
        intent.putExtra(DataSyncService.EXTRA_VERSION, version);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call
        // replaces the version extra rather than adding a second intent; FLAG_IMMUTABLE keeps
        // those extras from being changed by whoever fires it.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final Notification note = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(version)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The fixed id 1337 means a new offer replaces any earlier one instead of stacking.
        mgr.notify(1337, note);
    }
}
