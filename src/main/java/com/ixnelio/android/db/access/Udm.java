package com.ixnelio.android.db.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.favqueue.FavQueueDatabase;
import com.ixnelio.android.db.favqueue.container.FavQueueItem;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * User data management: the visitor's own data in the event database (favourites, notes,
 * agenda, meetings and messages). Changes are made locally at once and sent to the server
 * through the favourites queue, which holds them while the device is offline.
 */
public class Udm {

    public enum FavouriteAction {
        ADD, REMOVE
    }

    public enum NoteAction {
        ADD, REMOVE
    }

    /** Favourite table and the column holding the favourited id, per favouritable kind. */
    private static final Map<String, String[]> FAVOURITE_TABLES = new HashMap<String, String[]>();
    static {
        FAVOURITE_TABLES.put("exhibitors", new String[]{"favouriteexhibitors", "exhibitor"});
        FAVOURITE_TABLES.put("products", new String[]{"favouriteproducts", "product"});
        FAVOURITE_TABLES.put("speakers", new String[]{"favouritespeakers", "speaker"});
        FAVOURITE_TABLES.put("poi", new String[]{"favouritepoi", "poi"});
        FAVOURITE_TABLES.put("visitors", new String[]{"favouritevisitors", "visitor"});
        FAVOURITE_TABLES.put("downloadables", new String[]{"favouritedownloadables", "downloadable"});
        FAVOURITE_TABLES.put("sessions", new String[]{"agendaitems", "relatedSession"});
        FAVOURITE_TABLES.put("subsessions", new String[]{"agendaitems", "relatedSubSession"});
    }

    /** The tables of the visitor's own data, emptied when the visitor signs out. */
    private static final GenieEntity[] USER_STORE = {
            GenieEntity.FAV_AS_POST,
            GenieEntity.FAV_DOWNLOADABLE,
            GenieEntity.FAV_EXHIBITOR,
            GenieEntity.FAV_POI,
            GenieEntity.FAV_PRODUCT,
            GenieEntity.FAV_SPEAKER,
            GenieEntity.FAV_VISITOR,
            GenieEntity.AGENDAITEM,
            GenieEntity.NOTE,
            GenieEntity.MEETING,
            GenieEntity.MESSAGE
    };

    private static final String ADD_FAVOURITE_ENDPOINT = "/secure/rest/%s/%s/rpc/addtofavourites";
    private static final String REMOVE_FAVOURITE_ENDPOINT = "/secure/rest/%s/%s/rpc/removefromfavourites";
    private static final String SET_NOTE_ENDPOINT = "/secure/rest/%s/%s/rpc/setnote";
    private static final String REMOVE_NOTE_ENDPOINT = "/secure/rest/%s/%s/rpc/removenote";

    private final Context mContext;
    private final GenieConnectDatabase mDb;
    private final GameStore mGameStore;

    private Set<Long> mFavouriteVisitors;

    public Udm(final Context context, final GenieConnectDatabase db, final GameStore gameStore) {
        mContext = context;
        mDb = db;
        mGameStore = gameStore;
    }

    /**
     * Empties the visitor's own data of the active data instance, e.g. when the visitor signs out.
     */
    public static void clearLocalUserStore(final Context context) {
        final GenieConnectDatabase egdb = DataStoreSingleton.getInstance(context).getDB();
        final SQLiteDatabase db = egdb.getWritableDatabase();
        db.beginTransaction();
        try {
            for (GenieEntity entity : USER_STORE) {
                db.delete(entity.getEntityName(), null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        egdb.getUdm().getGameStore().clear();
        egdb.initialiseCaches();
        Log.info("^ UDM: local user store cleared");
    }

    /**
     * Adds or removes a favourite of the visitor and sends the change to the server.
     * @param entityName the kind of the entity, e.g. "exhibitors"
     * @return false if the kind cannot be favourited
     */
    public boolean favorite(final Context context,
                            final String entityName,
                            final long id,
                            final long namespace,
                            final FavouriteAction action) {
        final String[] table = FAVOURITE_TABLES.get(entityName);
        if (table == null) {
            Log.warn("^ UDM: favorite() cannot favourite " + entityName);
            return false;
        }

        final SQLiteDatabase db = mDb.getWritableDatabase();
        db.delete(table[0], table[1] + "=?", new String[]{String.valueOf(id)});
        if (action == FavouriteAction.ADD) {
            final ContentValues values = new ContentValues();
            values.put(table[1], id);
            values.put("_namespace", String.valueOf(namespace));
            if ("agendaitems".equals(table[0])) {
                values.put("isDeletable", true);
            }
            db.insert(table[0], null, values);
        }
        reload();

        final String endpoint = action == FavouriteAction.ADD ? ADD_FAVOURITE_ENDPOINT : REMOVE_FAVOURITE_ENDPOINT;
        send(context, String.format(endpoint, entityName, id), new JSONObject(), namespace);
        Analytics.notifyEntityFavouriteChanged(context, entityName, action, id);
        return true;
    }

    /**
     * Sends all the visitor's favourites of one kind to the server, e.g. after signing in.
     */
    public void favouritesUpload(final String entityName) {
        final String[] table = FAVOURITE_TABLES.get(entityName);
        if (table != null) {
            final long namespace = getNamespace();
            for (Long id : getIds("SELECT " + table[1] + " FROM " + table[0] + " WHERE " + table[1] + " IS NOT NULL")) {
                queue(mContext, String.format(ADD_FAVOURITE_ENDPOINT, entityName, id), new JSONObject(), namespace);
            }
            sendQueue(mContext);
        }
    }

    public GameStore getGameStore() {
        return mGameStore;
    }

    public synchronized boolean isVisitorFavourite(final long id) {
        if (mFavouriteVisitors == null) {
            mFavouriteVisitors = getIds("SELECT visitor FROM favouritevisitors WHERE visitor IS NOT NULL");
        }
        return mFavouriteVisitors.contains(id);
    }

    /**
     * @return the meeting (one row per joined visitor), or every meeting when id is null
     */
    public EasyCursor meetingsGet(final Long id) {
        final EasyCursor cursor = DbNetworking.getMeetings(mDb.getReadableDatabase(), id);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * @return the messages for the dashboard, newest first
     */
    public EasyCursor messagesGetForDashboard() {
        final EasyCursor cursor = DbNetworking.getMessagesForDashboard(mDb.getReadableDatabase(), mContext);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * @return how many messages for the visitor are unread
     */
    public int messagesGetUnreadCount() {
        return DbNetworking.getUnreadMessageCount(mDb.getReadableDatabase(), mContext);
    }

    /**
     * Sends all the visitor's notes to the server, e.g. after signing in.
     */
    public void notablesUpload() {
        final long namespace = getNamespace();
        final EasyCursor notes = mDb.getNotes().getNotes(null, null, null);
        try {
            for (boolean hasData = notes.moveToFirst(); hasData; hasData = notes.moveToNext()) {
                final String entity = notes.optString("entity");
                if (entity != null) {
                    queue(mContext, String.format(SET_NOTE_ENDPOINT, entity, notes.optLong("entityId")),
                            noteBody(notes.optString("note")), namespace);
                }
            }
        } finally {
            notes.close();
        }
        sendQueue(mContext);
    }

    /**
     * Writes or removes the visitor's note on an entity and sends the change to the server.
     * @param noteId the stored note, or -1 for a new one
     * @param entityName the kind of the entity the note is on, e.g. "exhibitors"
     * @param text the note; not used for REMOVE
     */
    public void note(final Context context,
                     final long noteId,
                     final String entityName,
                     final long entityId,
                     final String text,
                     final long namespace,
                     final NoteAction action) {
        final String column = DbNotes.getRelatedColumn(entityName);
        if (column == null) {
            Log.warn("^ UDM: note() cannot add notes to " + entityName);
            return;
        }

        final SQLiteDatabase db = mDb.getWritableDatabase();
        // one note per entity: the note is replaced, whatever its id
        db.delete("notes", column + "=?", new String[]{String.valueOf(entityId)});
        if (noteId != -1) {
            db.delete("notes", "id=?", new String[]{String.valueOf(noteId)});
        }
        if (action == NoteAction.ADD) {
            final ContentValues values = new ContentValues();
            if (noteId != -1) {
                values.put("id", noteId);
            }
            values.put("note", text);
            values.put(column, entityId);
            values.put("_namespace", String.valueOf(namespace));
            db.insert("notes", null, values);
            send(context, String.format(SET_NOTE_ENDPOINT, entityName, entityId), noteBody(text), namespace);
        } else {
            send(context, String.format(REMOVE_NOTE_ENDPOINT, entityName, entityId), new JSONObject(), namespace);
        }
        Analytics.notifyEntityNoteChanged(context, entityName, action, entityId);
    }

    /**
     * Forgets the favourites held in memory; they are read again from the database when needed.
     */
    public synchronized void reload() {
        mFavouriteVisitors = null;
    }

    private long getNamespace() {
        return DataStoreSingleton.getInstance(mContext).getConfig(mContext, false).getNamespace();
    }

    private Set<Long> getIds(final String sql) {
        final Set<Long> ids = new HashSet<Long>();
        final Cursor c = mDb.getReadableDatabase().rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static JSONObject noteBody(final String text) {
        final JSONObject body = new JSONObject();
        try {
            body.put("note", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /**
     * Queues a POST to the server, as the visitor signed in now, and starts sending the queue.
     */
    private static void send(final Context context, final String path, final JSONObject body, final long namespace) {
        queue(context, path, body, namespace);
        sendQueue(context);
    }

    private static void queue(final Context context, final String path, final JSONObject body, final long namespace) {
        final FavQueueItem item = FavQueueItem.getGenericPostInstance(NetworkBase.getRestServer(context) + path, body.toString());
        item.populateHeaderInfo(context, namespace);
        FavQueueDatabase.getInstance(context).updateQueue(item);
    }

    /**
     * Sends the queued requests in the background if the device is online; otherwise they wait
     * for the next change or upload.
     */
    private static void sendQueue(final Context context) {
        if (NetworkUtils.isConnected(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FavQueueDatabase.getInstance(context).sendQueue();
                }
            }, "FavQueue").start();
        }
    }
}
