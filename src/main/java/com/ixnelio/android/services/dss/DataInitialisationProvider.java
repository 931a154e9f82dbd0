/*
 * Runs a data initialisation operation, taken from the application's Dagger object graph, against
 * a private app directory. While it runs, it listens for the local DSS cancel broadcast. The
 * constructor registers that receiver, so each instance should be paired with a later
 * unRegisterReceiver call. The base class is given a null notification manager, so its
 * getNotificationManager returns null, and this class looks up its own instead.
 */
package com.ixnelio.android.services.dss;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.services.dss.DataInitialisationOperation;
import com.ixnelio.common.services.dss.StrategyCreationException;

import dagger.ObjectGraph;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DataInitialisationProvider extends BaseDataSyncServiceProvider {

    private static final String CACHE_DIR_NAME = "data_init";

    private final AtomicInteger mStatus = new AtomicInteger(4);
    /**
     * LocalBroadcastManager delivers to this receiver on the main thread, and it only flags the
     * shared operation as cancelled.
     */
    private final BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mOperation.setCancelled();
        }
    };
    private final int mProgressMax;
    private final DataInitialisationOperation mOperation;
    private final NotificationManager mNotifyManager;

    public DataInitialisationProvider(final DataSyncService service, final SQLiteDatabase db, final int progressMax) {
        super(service, null /* notificationManager */);
        mProgressMax = progressMax;

        ObjectGraph graph = AlleRioApplication.getObjectGraph();
        mOperation = graph.get(DataInitialisationOperation.class);
        mNotifyManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This must stay after mOperation is assigned, because a cancel broadcast arriving at any
        // point from here on dereferences it.
        registerReceiver();
    }

    /**
     * Runs the data initialisation operation; returns 6 if its strategy could not be created.
     */
    public int initialiseDatabase(Long namespace, GenieEntity[] gEntities, String dataVersion, boolean isMultievent) {
        int initialiseDatabase;
        try {
            // getDir creates the directory if it is missing and returns the same path on later
            // calls, so repeated runs reuse it.
            File baseDir = getContext().getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
            initialiseDatabase =
                    mOperation.initialiseDatabase(namespace, gEntities, dataVersion, isMultievent, false, mProgressMax, baseDir);
        } catch (StrategyCreationException ex) {
            // A strategy failure is logged and turned into a return code rather than thrown, so
            // callers handle both outcomes through the int.
            Log.err("Error creating strategy for data initialisation", ex);
            initialiseDatabase = 6;
        }
        return initialiseDatabase;
    }

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allerio.android.BROADCAST_DSS_CANCEL");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCancelReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
        // Without this the local broadcast manager keeps holding the receiver, and later cancel
        // broadcasts still reach this provider's operation.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCancelReceiver);
    }

}
