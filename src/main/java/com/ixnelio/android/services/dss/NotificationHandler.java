package com.ixnelio.android.services.dss;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.allerio.android.R;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.common.platform.INotificationHandler;
import com.ixnelio.common.services.dss.DataSyncServiceFields;

/**
 * Shows data initialisation progress in the sync notification and tells the data update screen
 * through the sync progress broadcast.
 */
public class NotificationHandler implements INotificationHandler {

    private final NotificationManager mManager;
    private final Context mContext;
    private final AppConfig mAppConfig;

    public NotificationHandler(NotificationManager manager, Context context, AppConfig appConfig) {
        mManager = manager;
        mContext = context;
        mAppConfig = appConfig;
    }

    @Override
    public void notifyProgress(int progress, int max, String description) {
        final PendingIntent intent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, DataUpdateWaitActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mManager.notify(DataSyncServiceFields.NOTIFY_ID, new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mAppConfig.getEventName() + ": " + mContext.getString(R.string.initialising_data))
                .setContentText(description)
                .setProgress(max, progress, false)
                .setContentIntent(intent)
                .setOngoing(true)
                .build());
        DataSyncService.sendSyncUpdateBroacast(mContext, 0, progress, max, description);
    }
}
