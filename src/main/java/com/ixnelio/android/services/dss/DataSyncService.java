/*
 * Checks for, downloads and applies event data as a background service started by intents.
 * onHandleIntent reads an action code from the extras and either compares the stored data version
 * with the server's, applies deltas since the stored version's timestamp through a parser chosen
 * by the delta result, or rebuilds the database for a set of entity types. Each action then puts a
 * result code in arg1 of a Message and sends it to the Messenger passed in the same extras.
 * Progress reaches the user through a progress notification and reaches in-process listeners
 * through local broadcasts. Static isRunning and currentActionType let other components poll the
 * service's state.
 */
package com.ixnelio.android.services.dss;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.push.UrbanAirshipControl;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.help.UrlUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.caching.imageloader.GenieImageLoader;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.DeltaReturn;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.updaters.BaseUpdater;
import com.ixnelio.android.net.updaters.FeedbackFormUpdater;
import com.ixnelio.android.net.updaters.NavigationUpdater;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.prefs.NamespacedPreferences;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.BaseDataIntentService;
import com.ixnelio.android.services.SyncUpdateCheckHandler;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.App;
import com.ixnelio.common.services.dss.DataSyncServiceFields;
import com.ixnelio.common.services.dss.Version;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import uk.co.alt236.easycursor.EasyCursor;

public class DataSyncService extends BaseDataIntentService implements DataSyncServiceFields {

    /**
     * Keys read from the start intent's extras in onHandleIntent: the action code, the reply
     * Messenger, the target version, and the serialized entity array used only by
     * ACTION_INIT_SPECIFIC_ENTITIES.
     */
    public static final String EXTRA_ACTION = "com.allerio.android.EXTRA_ACTION";
    public static final String EXTRA_MESSENGER = "com.allerio.android.EXTRA_MESSENGER";
    public static final String EXTRA_VERSION = "com.allerio.android.EXTRA_VERSION";
    public static final String EXTRA_ENTITIES_TO_INITIALISE = "com.allerio.android.EXTRA_ENTITIES_TO_INITIALISE";
    /**
     * Values for EXTRA_ACTION; a missing action defaults to ACTION_CHECK, and an unknown value is
     * answered with result 0.
     */
    public static final int ACTION_CHECK = 0;
    public static final int ACTION_SYNC = 1;
    public static final int ACTION_INIT = 2;
    public static final int ACTION_INIT_SPECIFIC_ENTITIES = 3;

    /**
     * A pseudo action code for when there is no action.
     */
    public static final int ACTION_NONE = -1;

    /**
     * Boolean extra read only for ACTION_INIT; when it is true, an initialisation that ends with
     * status 6, 7 or 8 calls setActiveDataInstance with instance 0.
     */
    public static final String EXTRA_IS_MULTI_EVENT_SELECT = "com.allerio.android.IS_MULTI_EVENT_SELECT";

    /**
     * Static so other components can poll them through getCurrentActionType and isRunning; both
     * are reset before the reply message is sent.
     */
    private static int currentActionType = ACTION_NONE;
    /**
     * Volatile because it is written from onStartCommand, onHandleIntent and onDestroy and read by
     * any caller of isRunning().
     */
    private static volatile boolean isRunning = false;

    /**
     * Built once when the class loads; getEntitiesToInitialiseArray hands out this same array
     * instance to every caller.
     */
    private static final GenieEntity[] ENTITIES_TO_INITIALISE = getEntitiesToSync();

    private boolean mIsMultiEventSelect = false;
    /**
     * Kept as a field so onDestroy can unregister the receiver of the last initialiser; it stays
     * null until doInitialise runs with at least one type.
     */
    private DataInitialisationProvider mDataInitialiser = null;

    /**
     * Marker file created in the app data directory after a successful initialisation; only its
     * existence matters, and it is left empty.
     */
    private static final String BUILD_FLAG_FILE = ".data_populated";

    public DataSyncService() {
        super("Genie-Connect-DSS");

    }

    /**
     * This is the branch that does the work if we are on the Live point
     * 
     * @param mgr
     * @param ret
     *            - Deltas
     * @param newVersion
     */
    private void deltasVersion_Live_Parse(final NotificationManager mgr,
            final DeltaReturn ret, final String newVersion) {

        // When connected, the delta result is set aside and a full initialisation of every sync
        // entity runs for the new version instead.
        if (isConnected()) {
            mgr.cancel(NOTIFY_ID);

            // This should pick up LIVE changes
            doInitialise(DataSyncService.getEntitiesToInitialiseArray(), newVersion);
        } else {
            // Offline, the progress notification is removed and the update is posted as available
            // again under the failure title.
            mgr.cancel(NOTIFY_ID);
            SyncUpdateCheckHandler.notifyUpdateAvailable(this, mgr, getString(R.string.notify_fail_title), newVersion);
        }
    }

    /**
     * Runs at the start of both initialise and sync: temporary datastore data is cleared and guest
     * mode is switched off.
     */
    private void clearTemporaryData() {
        final Datastore dataStore = DataStoreSingleton.getInstance(this);
        dataStore.clearTemporaryData(this);
        VisitorLoginManager.setGuestModeEnabled(false);
    }

    /**
     * Cleanly initialise the Database with the given entity types.
     * 
     * @param types
     * @param initialVersion
     * @return the initialisation status
     */
    private int doInitialise(final GenieEntity[] types, String initialVersion) {

        // Start time for the elapsed-seconds log at the end; nanoTime is monotonic, so changes to
        // the wall clock do not distort it.
        final long startNanos = System.nanoTime();

        Log.info("^ DSS: doInitialise()"
                + " START '" + initialVersion + "'");

        clearTemporaryData();

        Log.info("^ DSS: doInitialise()"
                + " Cleared tempororary data");

        final NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null version becomes the packaged initial version only when DeltaUtils says updates
        // can be received; otherwise it stays null, which later skips the analytics call.
        if ((initialVersion == null) && DeltaUtils.canRecieveUpdates(this)) {
            initialVersion = getString(R.string.event_initial_data_version);
        }

        // Clears all three notification ids this service uses before showing a new progress
        // notification under NOTIFY_ID.
        mgr.cancel(1337);
        mgr.cancel(NOTIFY_ID);
        mgr.cancel(NOTIFY_ID_SUCCESS);

        // The writable database is opened once here, and the same handle goes to the initialiser
        // and to the App download, so both write inside the single transaction begun below.
        final GenieConnectDatabase egdb = DataStoreSingleton.getInstance(this).getDB();
        final SQLiteDatabase db = egdb.getWritableDatabase();

        // The first notification and broadcast use a nominal maximum of 5; once the type count is
        // known it becomes two steps per type, for example 12 types give 24.
        int progressMax = 5;
        final Notification note = UserNotificationManager.createNotificationProgressBar(getApplicationContext(),
                new Intent(getApplicationContext(), DataUpdateWaitActivity.class),
                getConfig().getEventName() + ": " + getString(R.string.initialising_data),
                getString(R.string.notify_sync_title),
                getString(R.string.notify_sync_msg),
                progressMax);
        mgr.notify(NOTIFY_ID, note);

        // Message type 0 at progress 0 of progressMax, sent before any entity work starts.
        DataSyncService.sendSyncUpdateBroacast(this, 0, 0, progressMax, "");

        final int count = types.length;

        // Status starts at 4, the value the code follows as success; with zero types nothing runs
        // and 4 is returned, so the end logs at info level but no success notification is posted.
        int status = 4;
        if (count > 0) {
            if (status == 4) {
                progressMax = count * 2;
                // This transaction is committed only in the 4 branch, after the App row is
                // downloaded, so entity data and the App row land together.
                db.beginTransaction();
                mDataInitialiser = new DataInitialisationProvider(this, db, progressMax);
                // The initialiser fills the tables of the given types for the namespace and
                // reports progress against progressMax; its return code selects the branch below.
                status = mDataInitialiser.initialiseDatabase(getConfig().getNamespace(), types, initialVersion, mIsMultiEventSelect);

                switch (status) {
                case 4:
                    // Do the App
                    EGEntity appRow = new App();
                    // Deleting every App row first leaves only the freshly downloaded App entry
                    // once the download below runs.
                    appRow.doSQLiteDeleteAll(new DatabaseWrapper(db));

                    // Delegate app download
                    final AppConfig cfg = DataStoreSingleton.getInstance(this).getConfig(this, false);
                    getPersister().downloadEntities(GenieEntity.APP, String.valueOf(cfg.getNamespace()), initialVersion, null, db);

                    // The version is recorded after the App download and before the commit, so a
                    // failure in the download leaves the previous version in place.
                    mDataInitialiser.updateCurrentVersion(initialVersion);

                    db.setTransactionSuccessful();
                    // With setTransactionSuccessful called just before, ending the transaction
                    // commits it; the steps after this read the committed data.
                    DbHelper.endTransaction(db);

                    // When the remote config changed for this version, the datastore config is
                    // fetched again with true before the file updates use getConfig.
                    if (AppConfig.updateRemoteConfig(this, initialVersion)) {
                        DataStoreSingleton.getInstance(this).getConfig(this, true);
                    }

                    // Do all file updates
                    performFileUpdates(this, egdb, getConfig());

                    // Clear cached icon overrides
                    IconManager.clearIconOverridesCache(this, getConfig().getNamespace());

                    // Only write the flag once initialisation has succeeded
                    writeBuildInitFlagFile();

                    // Now clear the need to download the core data
                    final NamespacedPreferences prefs = PreferencesManager.getNamespacedPreferences(this, getConfig().getNamespace());
                    // commit writes synchronously, so the download-required flag is cleared on
                    // disk before the reply message reports the result.
                    prefs.edit().setDataDownloadRequired(false).commit();
                    // The data now comes from the selected server set, which live syncs compare
                    PreferencesManager.getGlobalPreferences(this).edit().setCurrentServerSet(ReachabilityManager.getInstance().getSelectedServerSet()).apply();

                    AlleRioApplication.getBeaconIdentifierList(true);
                    AlleRioApplication.getEventStartStopTime(true);

                    // The push alias is refreshed only after a successful initialisation, tagged
                    // with the reason text shown.
                    UrbanAirshipControl.updateUrbanAirshipAlias(this, "App Init");

                    // The completion notification uses NOTIFY_ID_SUCCESS, so it survives the
                    // cancel of NOTIFY_ID below.
                    notifyUpdateSuccess(mgr);
                    break;

                case 5:
                    db.close();
                    break;

                // Statuses 6, 7 and 8 share one path; only a multi-event selection changes the
                // active instance, so only then is it switched back.
                case 6:
                case 7:
                case 8:
                    // Revert to the old data instance
                    if (mIsMultiEventSelect) {
                        DataStoreSingleton.getInstance(this).setActiveDataInstance(this, 0, true);
                    }
                    db.close();
                    break;

                default:
                    break;
                }
            }
        }

        // In every outcome the progress bar is filled to its maximum, posted once more and then
        // removed.
        note.contentView.setProgressBar(R.id.progress, progressMax, progressMax, false);
        mgr.notify(NOTIFY_ID, note);
        mgr.cancel(NOTIFY_ID);

        final long finishNanos = System.nanoTime();

        // Any status other than 4 is logged as a warning, which makes failed runs stand out.
        if (status == 4) {
            Log.info("^ DSS: doInitialise()"
                    + " finished with status=" + status);
        } else {
            Log.warn("^ DSS: doInitialise()"
                    + " finished with status=" + status);
        }

        // TimeUnit.convert truncates, so a run of 2.9 seconds logs 2 and a run under one second
        // logs 0.
        Log.info("^ DSS: doInitialise()"
                + " STOP '" + initialVersion + "'"
                + " - Time elapsed: " + TimeUnit.SECONDS.convert(finishNanos - startNanos, TimeUnit.NANOSECONDS));

        // Analytics is told only about a non-empty version; the null kept when updates cannot be
        // received is skipped.
        if ((initialVersion != null) && (initialVersion.length() > 0)) {
            Analytics.notifyDataVersionUpdated(this, initialVersion);
        }

        // onHandleIntent sends this status to the caller as arg1 of the reply.
        return status;
    }

    /**
     * Downloads the deltas since the current version and applies them. V1 for the Older Parser, V2 for the new one.
     * 
     * @param newVersion
     */
    private void doUpdateSync(final String newVersion) {

        Log.info("^ DSS: doUpdateSync()"
                + " START '" + newVersion + "'");

        clearTemporaryData();

        final NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Get the current version
        final Version currentVersion = getCurrentDataVersion();

        // The same three notification ids as in doInitialise are cleared before the sync progress
        // notification appears.
        mgr.cancel(1337);
        mgr.cancel(NOTIFY_ID);
        mgr.cancel(NOTIFY_ID_SUCCESS);

        // Fixed maximum for the sync progress; only the V1 parser receives it.
        final int progressMax = 5;

        final Notification note = UserNotificationManager.createNotificationProgressBar(getApplicationContext(),
                new Intent(getApplicationContext(), DataUpdateWaitActivity.class),
                getConfig().getEventName() + ": " + getString(R.string.notify_sync_title),
                getString(R.string.notify_sync_title),
                getString(R.string.notify_sync_msg),
                progressMax);
        mgr.notify(NOTIFY_ID, note);

        String timestamp;
        // Deltas are requested from the current version's timestamp, converted from SQLite to JSON
        // format; with no current version or no timestamp the request starts from the fixed 2011
        // date instead.
        if ((currentVersion != null) && (currentVersion.getTimestamp() != null)) {
            timestamp = TimeFormatter.convertFromSqliteToJson(currentVersion.getTimestamp());
        } else {
            timestamp = "2011-01-01T00:00:00Z";
        }

        // Get the deltas
        final DeltaReturn ret = getPersister().downloadDeltasSince(timestamp);
        // A null download is handled like a refused parse: the progress notification goes away and
        // the update is posted again with the failure title.
        if (ret == null) {
            mgr.cancel(NOTIFY_ID);
            SyncUpdateCheckHandler.notifyUpdateAvailable(this, mgr, getString(R.string.notify_fail_title), newVersion);
        } else {
            // Run through parser version; anything unknown is treated as Live
            final int parserToUse = ret.getDeltaParserVersion();

            switch (parserToUse) {
            case DeltaReturn.DELTA_PARSER_VERSION_1:
                Log.info("^ DSS: Parser: V1");
                // Create the parser itself
                final DeltaV1Provider parserV1 = new DeltaV1Provider(this, mgr);
                // Pass over the parameters and go
                parserV1.parse(note, ret, newVersion, progressMax);
                break;
            case DeltaReturn.DELTA_PARSER_VERSION_2:
                Log.info("^ DSS: Parser: V2");
                // Create the parser itself
                final DeltaV2ProviderV2 parserV2 = new DeltaV2ProviderV2(this, mgr);
                // Pass over the parameters and go
                parserV2.parse(note, ret, newVersion);
                break;
            // Parser version DELTA_PARSER_DONT_PARSE is refused: nothing is applied and the update
            // is offered again with the failure title.
            case DeltaReturn.DELTA_PARSER_DONT_PARSE:
                Log.err("^ DSS: Parser: WILL NOT PARSE!");
                mgr.cancel(NOTIFY_ID);
                SyncUpdateCheckHandler.notifyUpdateAvailable(this, mgr, getString(R.string.notify_fail_title), newVersion);
                break;
            // Any parser version other than DELTA_PARSER_VERSION_1, DELTA_PARSER_VERSION_2 or
            // DELTA_PARSER_DONT_PARSE falls through to the Live path.
            default:
                Log.warn("^ DSS: Parser: Live");
                // This should pick up LIVE changes
                deltasVersion_Live_Parse(mgr, ret, newVersion);
                break;
            }

            // The deltas directory for the persister's namespace is cleared after any parser
            // branch, but not when the download returned null.
            DeltaUtils.clearDeltasDirectory(this, getPersister().getNamespace());

            Log.debug("^ DSS: doUpdateSync()"
                    + " STOP" + ": " + isRunning);
        }
    }

    /**
     * The version name comes from default shared preferences under the per-event key, falling back
     * to the packaged data version, and its adjusted timestamp is read from the data versions
     * table. Any exception is printed and makes the result null; the cursor is closed on both
     * paths.
     */
    protected Version getCurrentDataVersion() {
        // Get the current version
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String versionName = prefs.getString(MultiEventHelper.getCurrentVersionPrefsKey(this),
                getString(R.string.event_packaged_data_version));
        Version currentVersion = null;
        // Setup DB
        final GenieConnectDatabase db = DataStoreSingleton.getInstance(this).getDB();
        EasyCursor c = null;
        try {
            c = db.getDataversions().getDataVersion(versionName);
            currentVersion = new Version(versionName, c.getString("timestamp_adjusted"));
            DbHelper.close(c);
        } catch (final Exception e) {
            DbHelper.close(c);
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * Returns the server version only when it differs from the stored name; null means up to date,
     * no current version, or no server answer. Example: stored v3 and server v4 give v4, while
     * server v3 or null gives null.
     */
    private String getLatestDataVersion() {

        String latestVersion = null;
        final Version currentVersion = getCurrentDataVersion();

        // Get the timestamp of the current version
        String timestamp;
        if ((currentVersion != null) && (currentVersion.getTimestamp() != null)) {
            timestamp = TimeFormatter.convertFromSqliteToJson(currentVersion.getTimestamp());
        } else {
            timestamp = "2011-01-01T00:00:00Z";
        }

        // Without a current version the server is not asked at all, and the result stays null.
        if (currentVersion != null) {
            final String serverVersion = getDownloader().getLatestDataVersion(timestamp);

            Log.info("^ DSS: current_version=" + currentVersion.getName() + " latest_version=" + ((serverVersion == null) ? currentVersion.getName() : serverVersion));

            if ((serverVersion != null) && (currentVersion.getName() != null) && (!currentVersion.getName().equals(serverVersion))) {
                latestVersion = serverVersion;
            }
        }

        return latestVersion;
    }

    /**
     * Posts a completion notification under NOTIFY_ID_SUCCESS; tapping it opens the configured
     * home activity with FLAG_ACTIVITY_CLEAR_TOP, so an existing home instance comes forward and
     * the activities above it are closed.
     */
    protected void notifyUpdateSuccess(final NotificationManager mgr) {
        final CharSequence contentTitle = getConfig().getEventName() + " " + getString(R.string.notify_sync_title_complete);
        final Notification note = new Notification(R.drawable.ic_launcher,
                contentTitle,
                System.currentTimeMillis());
        final Intent i = getConfig().getWidgets().getHomeActivityIntent(this);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent intent = PendingIntent.getActivity(this, 0, i, 0);
        note.setLatestEventInfo(this, contentTitle,
                getString(R.string.notify_sync_msg_complete), intent);

        // Dismiss the notification when it is tapped
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        mgr.notify(NOTIFY_ID_SUCCESS, note);
    }

    /**
     * Clears the running flag and unregisters the receiver of the last initialiser, if one was
     * created.
     */
    @Override
    public void onDestroy() {
        isRunning = false;
        if (mDataInitialiser != null) {
            mDataInitialiser.unRegisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * The running flag and action type are reset before the reply is sent, so a caller reacting to
     * the message sees the service as idle.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        isRunning = true;

        final Bundle b = intent.getExtras();

        final int action = b.getInt(EXTRA_ACTION, ACTION_CHECK);
        final Messenger messenger = (Messenger) b.get(EXTRA_MESSENGER);
        String newVersion = null;
        // One pooled message carries the result for every action; only ACTION_CHECK with a newer
        // version attaches data to it.
        final Message msg = Message.obtain();
        // Stays 0 for an unknown action code.
        int result = 0;
        GenieEntity[] regenTypes;

        currentActionType = action;

        switch (action) {
        case ACTION_CHECK:
            // version is not included or null
            newVersion = getLatestDataVersion();

            // check version is correct
            if (newVersion != null) {
                // RESPONSE_UPDATE_AVAILABLE means a newer version exists, and the message data then
                // carries it under EXTRA_VERSION.
                result = RESPONSE_UPDATE_AVAILABLE;
                final Bundle data = new Bundle();
                data.putString(EXTRA_VERSION, newVersion);
                msg.setData(data);
            } else {
                // RESPONSE_UP_TO_DATE means no newer version was found.
                result = RESPONSE_UP_TO_DATE;
            }
            break;
        case ACTION_SYNC:
            newVersion = b.getString(EXTRA_VERSION);
            doUpdateSync(newVersion);
            // A sync always reports SYNC_RESULT_SUCCESSFUL, whatever happened inside doUpdateSync.
            result = SYNC_RESULT_SUCCESSFUL;

            break;
        case ACTION_INIT:
            newVersion = b.getString(EXTRA_VERSION);
            // The multi-event flag is read only for a full initialisation; the specific-entity
            // branch forces it off, so its failures never switch instances.
            mIsMultiEventSelect = b.getBoolean(EXTRA_IS_MULTI_EVENT_SELECT);
            result = doInitialise(DataSyncService.getEntitiesToInitialiseArray(), newVersion);
            break;
        case ACTION_INIT_SPECIFIC_ENTITIES:
            newVersion = null;
            mIsMultiEventSelect = false;
            // The entity list arrives as a serialized Object array and is converted back by
            // GenieEntity.fromArray; with newVersion null, doInitialise may substitute the
            // packaged initial version.
            final Object[] objectArray = (Object[]) b.getSerializable(EXTRA_ENTITIES_TO_INITIALISE);
            regenTypes = GenieEntity.fromArray(objectArray);
            Log.debug("^ DSS: About to initialise:" + EGEntityFactory.toString(regenTypes));
            result = doInitialise(regenTypes, newVersion);
            break;
        default:
            break;
        }

        msg.arg1 = result;

        isRunning = false;
        currentActionType = ACTION_NONE;

        try {
            // A failure to reach the caller is only logged; the data work already done is kept.
            messenger.send(msg);
        } catch (final RemoteException e) {
            // Not much we can do if we can't talk to the UI
            Log.warn("^ DSS: Exception sending message", e);
        }
    }

    /**
     * Marks the service running as soon as a start request arrives, before onHandleIntent takes
     * the intent.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        isRunning = true;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the marker file only when it is absent; an existing file is left as it is, and a
     * creation failure is only logged.
     */
    private void writeBuildInitFlagFile() {
        final File f = new File(getApplicationInfo().dataDir + "/" + BUILD_FLAG_FILE);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (final IOException e) {
                Log.err("^ DSS: ERROR WRITING BUILD FLAG!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests every artwork URL from the config through an image loader for the namespace; the
     * returned bitmaps are not kept. URLs are sanitised only for the log line.
     */
    private static void downloadImages(final Context context, final AppConfig config) {

        final GenieImageLoader imageLoader = new GenieImageLoader(context, true, String.valueOf(config.getNamespace()));
        final Set<String> urlSet = config.getArtwork().getArtworkUrlSet();

        for (final String url : urlSet) {
            Log.debug("^ DSS: Downloading image: " + UrlUtils.sanitiseUrl(url));
            imageLoader.getImageBitmap(url);
        }
    }

    public static int getCurrentActionType() {
        return currentActionType;
    }

    public static GenieEntity[] getEntitiesToInitialiseArray() {
        return ENTITIES_TO_INITIALISE;
    }

    /**
     * Keeps each GenieEntity that is live-syncable or versioned, in declaration order; an entity
     * with both flags is added only once.
     */
    private static GenieEntity[] getEntitiesToSync() {

        final List<GenieEntity> entities = new ArrayList<GenieEntity>();

        for (final GenieEntity entity : GenieEntity.values()) {
            if (entity.isLiveSyncable() || entity.isVersioned()) {
                entities.add(entity);
            }
        }

        return entities.toArray(new GenieEntity[0]);
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Runs after a successful initialisation against the committed database. Each step first
     * broadcasts message type 1 with -1 for progress and max plus a label. The result is true when
     * either updater returns true; the images and cache rebuild do not affect it. The ACL is
     * rebuilt before the database caches.
     */
    public static boolean performFileUpdates(final Context context, final GenieConnectDatabase egdb, final AppConfig config) {

        Log.info("^ DSS: performFileUpdates()"
                + " START");

        boolean res = false;

        // Update the navigation
        sendSyncUpdateBroacast(context, 1, -1, -1, "Downloading Navigation");
        final BaseUpdater nav = new NavigationUpdater(context, config);
        // The |= operator runs the feedback updater below even when this one returned true, unlike
        // a short-circuit or.
        res |= nav.doUpdate();

        // Update the feedback forms
        sendSyncUpdateBroacast(context, 1, -1, -1, "Downloading Offline Feedback");
        final BaseUpdater feedback = new FeedbackFormUpdater(context, config);
        res |= feedback.doUpdate();

        // Download all the icons in the manifest
        sendSyncUpdateBroacast(context, 1, -1, -1, "Downloading Image Assets");
        downloadImages(context, config);

        // Rebuild the cache
        sendSyncUpdateBroacast(context, 1, -1, -1, "Rebuilding Cache");

        // Rebuild the ACL
        Acl.getInstance(context).buildAclManager(context);
        egdb.initialiseCaches();

        Log.info("^ DSS: performFileUpdates()"
                + " STOP");

        return res;
    }

    /**
     * Broadcasts on the local manager, so only in-process receivers see it; doInitialise sends
     * type 0 with real counts, and performFileUpdates sends type 1 with -1 for both numbers.
     */
    public static void sendSyncUpdateBroacast(final Context context, final int messageType, final int progress, final int max, final String description) {
        final Intent broadcast = new Intent();
        Log.debug("^ DSS: Progress Update: " + progress + " / " + max + " for " + description);
        broadcast.setAction("com.allerio.android.BROADCAST_SYNC_PROGRESS");
        final Bundle b = new Bundle();
        b.putInt("com.allerio.android.SYNC_PROGRESS", progress);
        b.putInt("com.allerio.android.SYNC_MAX", max);
        b.putString("com.allerio.android.SYNC_DESCRIPTION", description);
        b.putInt("com.allerio.android.SYNC_MESSAGE_TYPE", messageType);
        broadcast.putExtras(b);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

}
