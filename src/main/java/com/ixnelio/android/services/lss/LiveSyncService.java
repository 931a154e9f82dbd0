/*
 * Runs one background sync per start intent. It first checks that the event has not expired, that
 * the server is reachable and that the server set matches the configured one. It then reads entity
 * names from EXTRA_ENTITIES_TO_SYNC and, in a fixed order, re-downloads articles, refreshes
 * AppRefs and passes UDM-syncable entities to UdmSyncManager. onStartCommand registers a local
 * receiver that raises a cancel flag, which each step checks before it starts; onDestroy
 * unregisters it. Each step sends its own LSS_BROADCAST result, and a final completion broadcast
 * carries the requested entity list back.
 */
package com.ixnelio.android.services.lss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.UdmEntityLists;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.services.BaseDataIntentService;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * The LiveSyncService (LSS) requests new or updated items from the Genie server
 * and puts them into the local database. The entities to sync are passed as an extra within the intent.
 */
public class LiveSyncService extends BaseDataIntentService {

    /**
     * This extra should be set to ArrayList<String> of strings representing
     * entity names that should be synchronised.
     */
    public static final String EXTRA_ENTITIES_TO_SYNC = "com.allerio.android.EXTRA_ENTITIES_TO_SYNC";

    /**
     * Action of the per-step broadcast sent by notifyActivity. LSS_ENTITY_KEY holds "articles" or
     * "apprefs", and LSS_RESULT_KEY holds a boolean that is true when the step ran and false when
     * cancellation skipped it.
     */
    public static final String LSS_BROADCAST = "LSS_BROADCAST";
    public static final String LSS_ENTITY_KEY = "LSS_ENTITY_KEY";
    public static final String LSS_RESULT_KEY = "LSS_RESULT_KEY";

    /**
     * Static so that isRunning() can be read without a service instance. It is set true in
     * onStartCommand and at the start of onHandleIntent, and set false at the end of
     * onHandleIntent and in onDestroy; the early return for an expired event leaves the reset to
     * onDestroy.
     */
    private static boolean isRunning = false;

    /**
     * True if the user has explicitly requested cancellation of an in-progress service run. Once set, the
     * remaining sync steps are skipped.
     */
    private boolean mUserCancelled = false;

    /**
     * BroadcastReceiver that receives local cancel requests for a sync job.
     */
    private BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.warn("^ LSS: Received cancelation request");
            // This only raises the flag: the step already running is not interrupted, and later
            // steps see the flag through hasUserCancelled(). onHandleIntent clears the flag when
            // it begins, so a request that arrives before a run starts has no effect on that run.
            mUserCancelled = true;
        }
    };

    /**
     * Creates a new service.
     */
    public LiveSyncService() {
        super("Genie-Connect-LSS");
    }

    /**
     * Updates AppRefs into the database.
     */
    private void doAppRefsSync() {
        Log.info("^ LSS: starting doAppRefsSync...");

        // FIXME: Can we use a user-specified namespace for all of LSS instead of namespace 0?
        SQLiteDatabase db = DataStoreSingleton.getInstance(this).getDB(0).getWritableDatabase();

        // AppRefs are always written through namespace database 0, while the rows are tagged with
        // the persister's namespace. If another thread holds the database, the whole step is
        // skipped with a warning instead of waiting.
        if (!DbHelper.isDbLockedByOtherThreads(db)) {
            NetworkResultJsonContent appRefsRes = super.getDownloader().getEntityCollection(GenieEntity.APPREF, true);
            if (appRefsRes.isSuccesful()) {
                JSONArray appRefs = ((GenieJsonArray) appRefsRes.getJsonArray()).getRawArray();
                if (appRefs != null) {

                    // deleteOthers=true removes every stored AppRef before the downloaded ones are
                    // inserted, all inside this transaction. Any exception skips
                    // setTransactionSuccessful and is only logged, not rethrown.
                    db.beginTransaction();
                    try {
                        LiveSyncServiceStaticMethods.persistJsonArray(db, this, GenieEntity.APPREF, appRefs, true, super.getPersister().getNamespace());
                        db.setTransactionSuccessful();

                    } catch (Exception e) {
                        Log.warn("^ LSS: doAppRefsSync() Transaction Error: " + e.getMessage());

                    } finally {
                        DbHelper.endTransaction(db);
                    }
                } else {
                    Log.warn("^ LSS: doAppRefsSync() Transaction Error: JSONArray invalid");
                }
            } else {
                Log.warn("^ LSS: doAppRefsSync() Transaction Error: NetResult invalid");
            }
        } else {
            Log.warn("^ LSS: UpdateAppRefsTask: database locked!");
        }
    }

    /**
     * Updates articles into the database.
     *
     * @param latestArticleUpdate Last update timestamp of Articles, or null for a full sync.
     */
    private void doArticleSync(String latestArticleUpdate) {
        Log.info("^ LSS: starting UpdateArticlesTask...");

        // Unlike doAppRefsSync, this uses the default database and has no catch block. An
        // exception from the delete or the download ends the transaction without marking it
        // successful and then propagates to onHandleIntent.
        SQLiteDatabase db = DataStoreSingleton.getInstance(this).getDB().getWritableDatabase();
        if (!DbHelper.isDbLockedByOtherThreads(db)) {
            db.beginTransaction();
            try {
                // If full sync, delete everything first.
                if (latestArticleUpdate == null) {
                    // With a null timestamp, every stored article is deleted first, so the
                    // download that follows replaces the table instead of adding to it.
                    EGEntity entity = new EGEntityFactory().createSyncableInstance(GenieEntity.ARTICLE);
                    entity.doSQLiteDeleteAll(DataStoreSingleton.getInstance(this).getDB().getDatabaseWrapper());
                }
                super.getPersister().downloadEntities(GenieEntity.ARTICLE, null, null, latestArticleUpdate, db, false);

                db.setTransactionSuccessful();

            } finally {
                DbHelper.endTransaction(db);
            }
        } else {
            Log.warn("^ LSS: UpdateArticlesTask: database locked!");
        }

    }


    private boolean hasUserCancelled() {
        return mUserCancelled;
    }

    @Override
    public void onDestroy() {
        isRunning = false;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCancelReceiver);

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An expired event ends the run before isRunning is set or the cancel flag is cleared, so
        // no LIVE_SYNC_COMPLETED broadcast follows.
        if (getConfig().hasEventExpired()) {
            Log.info("^ LSS: LiveSyncService not started as the event has expired");
            return;
        }

        isRunning = true;
        mUserCancelled = false;

        Log.info("^ LSS: LiveSyncService started");

        // Syncing goes ahead only if the server set stored in global preferences equals the one
        // the reachability manager selected and tryCurrentServer() succeeded. For example, stored
        // set 2 with selected set 1 aborts with a warning even when the device is connected.
        int currentAppServerSet = PreferencesManager.getGlobalPreferences(this).getCurrentServerSet(0);
        int currentlySelectedServerSet = ReachabilityManager.getInstance().getSelectedServerSet();
        boolean ready = ReachabilityManager.getInstance().tryCurrentServer();

        boolean correctServerSet = (currentAppServerSet == currentlySelectedServerSet) ? Boolean.TRUE : Boolean.FALSE;

        Bundle b = intent.getExtras();

        // Only run if we have a valid connection to the Genie server
        if (isConnected() && ready && correctServerSet) {

            // Grabbing extras
            Set<String> entitiesToSyncViaUdm = new HashSet<String>();
            List<String> entitiesToSync;
            if (b != null) {
                // A missing bundle counts as an empty list, which runs no steps but still reaches
                // the UDM reload and the completion broadcast. A bundle without the extra gives
                // null and takes the abort branch.
                entitiesToSync = b.getStringArrayList(EXTRA_ENTITIES_TO_SYNC);
            } else {
                entitiesToSync = new ArrayList<String>();
            }

            if (entitiesToSync != null) {

                Log.debug("^ LSS: Number of things to sync: " + entitiesToSync.size() + " - " + StringUtils.collectionToCSV(entitiesToSync, true));

                // Entities on the UDM-syncable list go into a set, so a repeated name is synced
                // once. "articles" and "apprefs" are still handled by their own steps below.
                for (String entity : entitiesToSync) {
                    if (UdmEntityLists.getUdmSyncableEntities().contains(entity)) {
                        entitiesToSyncViaUdm.add(entity);
                    }
                }

                Log.debug("^ LSS: Entities to sync via UDM: " + entitiesToSyncViaUdm.size() + " - "  + StringUtils.collectionToCSV(entitiesToSyncViaUdm, true));

                // Do we need to sync Articles? Are we allowed to take on any more work?
                if (entitiesToSync.contains("articles")) {
                    // result says whether the step ran, not whether it succeeded; it is false only
                    // when a cancel request was seen first.
                    Boolean result = false;
                    if (!hasUserCancelled()) {
                        // Sync Articles
                        String latestArticleUpdate = null;
                        // The timestamp is always null here, so doArticleSync always takes its
                        // full-sync path.
                        doArticleSync(latestArticleUpdate);
                        result = true;
                    } else {
                        Log.warn("^ LSS: Service run has been canceled - skipping ARTICLES");
                    }

                    notifyActivity(result, "articles");
                }

                // Do we need to sync AppRefs? Are we allowed to take on any more work?
                if (entitiesToSync.contains("apprefs")) {
                    boolean result = false;
                    if (!hasUserCancelled()) {
                        // Sync AppRefs
                        doAppRefsSync();
                        // Set true even when doAppRefsSync only logged a network, lock or
                        // transaction failure, since that method returns nothing.
                        result = true;
                    } else {
                        Log.warn("^ LSS: Service run has been canceled - skipping APPREFS");
                    }

                    notifyActivity(result, "apprefs");
                }

                // Are there any favourites to sync?
                if (!hasUserCancelled()) {
                    // UDM entities are synced last, after one cancel check, with the persister's
                    // namespace and the whole set passed in a single call.
                    if (entitiesToSyncViaUdm.size() > 0) {
                        // Sync Favourites
                        UdmSyncManager mSyncHelper = new UdmSyncManager(this, super.getPersister().getNamespace());
                        mSyncHelper.sync(entitiesToSyncViaUdm);
                    }
                } else {
                    Log.warn("^ LSS: Service run has been canceled - skipping FAVOURITES");
                }

            } else {
                Log.warn("^ LSS: Aborting as the list of syncable entities was null!");
            }
        } else {
            Log.warn("^ LSS: Aborting as there is no valid connectivity - " + ready + " - " + currentAppServerSet + " / " + currentlySelectedServerSet);
        }

        // Reload the UDM
        DataStoreSingleton.getInstance(this).getDB().getUdm().reload();

        // Reached on every path past the expiry check, including the connectivity and null-list
        // aborts. The UDM is therefore reloaded and listeners are told the run finished whether or
        // not anything synced, and the requested list is echoed so receivers can match the
        // request.
        isRunning = false;
        // Notify waiting UI
        Intent updateIntent = new Intent("com.allerio.android.LIVE_SYNC_COMPLETED");

        // Add extras.
        if (b != null) {
            updateIntent.putExtra(EXTRA_ENTITIES_TO_SYNC, b.getStringArrayList(EXTRA_ENTITIES_TO_SYNC));
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);

        Log.info("^ LSS: LiveSyncService done");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;

        // Setup local receiver to capture cancel requests
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.allerio.android.BROADCAST_LSS_CANCEL");
        // Listens for BROADCAST_LSS_CANCEL for as long as the service instance lives; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCancelReceiver, filter);

        return super.onStartCommand(intent, flags, startId);
    }


    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Static and sent through the application context, so it needs no service instance.
     */
    private static void notifyActivity(boolean value, String entityName) {
        Intent i = new Intent(LSS_BROADCAST);
        i.putExtra(LSS_ENTITY_KEY, entityName);
        i.putExtra(LSS_RESULT_KEY, value);
        LocalBroadcastManager.getInstance(AlleRioApplication.getAppContext()).sendBroadcast(i);
    }
    
}
