/*
 * Works in three levels: parse walks the delta list and reports progress, applyDelta splits one
 * file into per-entity update and delete lists, and applyChange turns one record into a syncable
 * entity whose own SQLite code writes or removes it through the shared DatabaseWrapper. All writes
 * use one writable database handle inside a single transaction that parse opens; applyDelta and
 * applyChange open none themselves. The outcome chooses between the post-apply jobs and offering
 * the update again through SyncUpdateCheckHandler.
 */
package com.ixnelio.android.services.dss;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.DeltaReturn;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.services.SyncUpdateCheckHandler;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies downloaded delta files of format 1: each file is one JSON object keyed by entity name,
 * each value holding the records to write and to delete:
 * {"sessions": {"updates": [{...full record...}], "deletes": [{"id": 5}]}, ...}.
 * A file is read whole, which is why DeltaUtils keeps format 1 files under a size limit. All
 * files are applied in one transaction, in timestamp order.
 */
public class DeltaV1Provider extends BaseDataSyncServiceProvider {

    public DeltaV1Provider(final DataSyncService service, final NotificationManager notificationManager) {
        super(service, notificationManager);
    }

    /**
     * Applies the deltas and, when all went in, finishes the update. On failure nothing is kept and
     * the update is offered again.
     */
    public void parse(final Notification note, final DeltaReturn ret, final String newVersion, final int progressMax) {
        final NotificationManager mgr = getNotificationManager();
        final List<Pair<String, Integer>> deltas = ret.getDeltas();
        final String directory = DeltaUtils.getFullDeltasDirectory(getContext(), getPersister().getNamespace());
        final long namespace = getConfig().getNamespace();
        final SQLiteDatabase db = DataStoreSingleton.getInstance(getContext()).getDB().getWritableDatabase();
        final DatabaseWrapper wrapper = new DatabaseWrapper(db);

        boolean applied = false;
        db.beginTransaction();
        try {
            for (int i = 0; i < deltas.size(); i++) {
                final String fileName = deltas.get(i).first;
                // Progress is the share of files already done: with 4 files and progressMax 100 it
                // reads 0, 25, 50, 75 and never reaches progressMax inside the loop; Math.max
                // keeps the divisor at least 1.
                final int progress = (i * progressMax) / Math.max(1, deltas.size());
                sendSyncUpdateBroacast(0, progress, progressMax, "Applying update " + (i + 1) + " / " + deltas.size());
                note.contentView.setProgressBar(R.id.progress, progressMax, progress, false);
                mgr.notify(NOTIFY_ID, note);

                Log.info("^ DSS-D: applying " + fileName);
                // Any exception from reading, parsing or writing a file leaves the loop, so later
                // files are not tried.
                applyDelta(new File(directory, fileName), wrapper, newVersion, namespace);
            }
            // Marked successful only after every file went in, so one failed file rolls back the
            // writes of all earlier ones.
            db.setTransactionSuccessful();
            applied = true;
        } catch (Exception e) {
            Log.err("^ DSS-D: applying the deltas failed", e);
        } finally {
            // Ends the transaction on every path; without the successful mark above, the changes
            // are discarded.
            DbHelper.endTransaction(db);
        }

        // An empty delta list skips the loop and still counts as applied.
        if (applied) {
            performPostDeltaApplyJobs(mgr, note, ret, newVersion, progressMax);
        } else {
            // The progress notification is removed and the same version offered again, so the user
            // can retry the whole update.
            mgr.cancel(NOTIFY_ID);
            SyncUpdateCheckHandler.notifyUpdateAvailable(getContext(), mgr, getString(R.string.notify_fail_title), newVersion);
        }
    }

    /**
     * Writes one delta file into the database.
     */
    protected void applyDelta(final File file, final DatabaseWrapper wrapper, final String newVersion, final long namespace) throws Exception {
        // The whole file becomes one string and one JSONObject; malformed JSON throws and fails
        // the update.
        final JSONObject delta = new JSONObject(StreamUtils.convertStreamToString(new FileInputStream(file), "UTF-8"));
        final Iterator<String> names = delta.keys();
        while (names.hasNext()) {
            final String name = names.next();
            // A value that is not a JSON object throws here, while a missing or non-array updates
            // or deletes list reads as null and is skipped by the loop conditions.
            final JSONObject changes = delta.getJSONObject(name);
            final JSONArray updates = changes.optJSONArray("updates");
            final JSONArray deletes = changes.optJSONArray("deletes");
            // Within one entity, all updates are applied before its deletes; entities follow the
            // key order of the object.
            for (int i = 0; updates != null && i < updates.length(); i++) {
                applyChange(name, "update", updates.getJSONObject(i), wrapper, newVersion, namespace);
            }
            for (int i = 0; deletes != null && i < deletes.length(); i++) {
                applyChange(name, "delete", deletes.getJSONObject(i), wrapper, newVersion, namespace);
            }
        }
    }

    /**
     * Writes ("update") or removes ("delete") one record of the named entity.
     */
    protected static void applyChange(final String entityName, final String action, final JSONObject record,
                                      final DatabaseWrapper wrapper, final String newVersion, final long namespace) {
        final GenieEntity entity = GenieEntity.fromString(entityName);
        // An entity name the app doesn't know is logged and skipped without failing the file.
        if (entity == null) {
            Log.warn("^ DSS-D: skipping unknown entity " + entityName);
            return;
        }
        // Any action other than "delete" is treated as an update.
        if ("delete".equals(action)) {
            new EGEntityFactory().createSyncableInstance(entity, GenieJsonObject.fromRaw(record)).doSQLiteDeletes(wrapper);
        } else {
            new EGEntityFactory().createSyncableInstance(entity, GenieJsonObject.fromRaw(record)).doSQLiteUpdates(wrapper, newVersion, namespace);
        }
    }
}
