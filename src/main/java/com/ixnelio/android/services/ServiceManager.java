package com.ixnelio.android.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.SetUtils;
import com.ixnelio.android.db.access.UdmEntityLists;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.android.services.lss.LiveSyncService;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceManager {




    /**
     * Returns true is any 'DATA' service is running.
     * 
     * @param context
     * @return true if LSS or DSS are running, false otherwise.
     */
    public static boolean areAnyDataServicesRunning(Context context) {
        boolean isLSS = LiveSyncService.isRunning();
        boolean isDSS = DataSyncService.isRunning();

        // The static flags are checked first; the system query below runs only when both read
        // false.
        if (isLSS || isDSS) {
            return true;
        }

        // This fallback still reports true for a service that Android lists as running while its
        // static flag reads false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The first match returns, so the list
        // order does not matter.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LiveSyncService.class.getName().equals(service.service.getClassName())) {
                Log.debug("^ SERVICEHELPER: LSS is running! Asked by " + context);
                return true;
            }
            if (DataSyncService.class.getName().equals(service.service.getClassName())) {
                Log.debug("^ SERVICEHELPER: DSS is running! Asked by " + context);
                return true;
            }
        }

        return false;
    }

    /**
     * Sends a broadcast requesting to cancel the Data Sync Service updates.
     * 
     * @param c
     */
    public static void cancelDataSyncService(Context c) {
        // LocalBroadcastManager only reaches receivers in this process that are registered for
        // this action, such as DataInitialisationProvider's cancel receiver. Nothing happens if
        // none is registered.
        Log.warn("^ SERVICEHELPER: Request DSS cancelation.");
        Intent i = new Intent();
        i.setAction("com.allerio.android.BROADCAST_DSS_CANCEL");
        LocalBroadcastManager.getInstance(c).sendBroadcast(i);
    }

    /**
     * Sends a broadcast requesting that LSS cancels itself.
     * 
     * @param c
     */
    public static void cancelLiveSyncService(Context c) {
        // Like the DSS cancel, this is only a request. Whether LSS stops depends on a receiver for
        // this action.
        Log.warn("^ SERVICEHELPER: Request LSS cancelation.");
        Intent i = new Intent();
        i.setAction("com.allerio.android.BROADCAST_LSS_CANCEL");
        LocalBroadcastManager.getInstance(c).sendBroadcast(i);
    }

    /**
     * Checks if the DataSyncService is in the middle of a service update or data sync.
     * 
     * @return True if DataSyncService.isRunning() and the current action type is 2 or 1.
     */
    public static boolean isDataSyncServiceUpdating() {
        // Only action types 1 and 2 count as updating. A running DSS with any other action type
        // does not block live syncs.
        return (DataSyncService.isRunning()
                && (DataSyncService.getCurrentActionType() == 2 || DataSyncService
                        .getCurrentActionType() == 1));
    }

    /**
     * Checks if the LiveSyncService is running or not.
     * 
     * @param context
     * @return True if LSS singleton says its running, if not then checks Android recent services instead.
     */
    public static boolean isLiveSyncServiceRunning(Context context) {
        // Short-circuits, so the system service list is queried only when the static flag reads
        // false.
        return (LiveSyncService.isRunning() || isMyServiceRunning(context, LiveSyncService.class));
    }

    /**
     * Generic class to check if any other service is running
     * 
     * @param context
     * @param serviceClass
     * @return True if service is running.
     */

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name, so a different service class with the same
        // simple name does not match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.debug("^ SERVICEHELPER: " + serviceClass.getName() + " is running! Asked by " + context);
                return true;
            }
        }
        return false;
    }

    public static final int LIVE_SYNC_RESULT_MESSAGES_UPDATED = 1;
    public static final int LIVE_SYNC_RESULT_ARTICLES_UPDATED = 2;
    public static final int LIVE_SYNC_RESULT_APPREFS_UPDATED = 3;
    public static final int LIVE_SYNC_RESULT_ACTIVITYSTREAM_UPDATED = 4;

    /**
     * Calls {@link LiveSyncService} to refresh the messages entity.
     * 
     * @param c
     *            Makes no difference what context is given.
     */
    public static void doSyncMessages(Context c) {
        doSyncLiveData(c, "messages");
    }

    /**
     * Calls {@link LiveSyncService} to refresh passed list of entity names named, unless LSS is running or DSS is updating.
     * 
     * @param c
     *            Makes no difference what context is given.
     * @param entitiesToSync
     *            A list of entites you wish to refresh.
     */
    public static void doSyncLiveData(Context c, ArrayList<String> entitiesToSync) {

        // When LSS is running or DSS is updating, the request is silently dropped. It is not
        // queued and the caller gets no signal.
        if (!isLiveSyncServiceRunning(c) && !isDataSyncServiceUpdating()) {

            Log.debug("^ SERVICEHELPER: Starting sync from: " + c);

            Intent intent = new Intent(c, LiveSyncService.class);
            Bundle b = new Bundle();
            // This extra key has to match the key LiveSyncService reads the entity list from.
            b.putStringArrayList("com.allerio.android.EXTRA_ENTITIES_TO_SYNC", entitiesToSync);
            intent.putExtras(b);
            c.startService(intent);
        }
    }

    /**
     * Unlike the list overload, this starts LiveSyncService unconditionally, with no running or
     * updating checks.
     */
    public static void doSyncLiveData(Context c, Bundle b) {
        Intent intent = new Intent(c, LiveSyncService.class);
        intent.putExtras(b);
        c.startService(intent);
    }

    /**
     * Calls {@link LiveSyncService} to refresh passed list of entity names named.
     * 
     * @param c
     *            Makes no difference what context is given.
     * @param entitiesToSync
     *            A list of entites you wish to refresh.
     */
    public static void doSyncLiveData(Context c, String... entitiesToSync) {
        // A null array does nothing. An empty array still goes through, and if the gates pass it
        // starts LSS with an empty list.
        if (entitiesToSync == null) {
            return;
        }
        doSyncLiveData(c, new ArrayList<String>(Arrays.asList(entitiesToSync)));
    }

    /**
     * Calls {@link LiveSyncService} to refresh all syncable UDM entities.
     * 
     * @param c
     * @param handler
     */
    public static void doSyncLiveDataFull(Context c, Handler handler) {
        // Goes through the guarded overload, so a full sync is also skipped while LSS runs or DSS
        // is updating.
        doSyncLiveData(c, SetUtils.convertStringSetToArray(UdmEntityLists.getUdmSyncableEntities()));
    }

}
