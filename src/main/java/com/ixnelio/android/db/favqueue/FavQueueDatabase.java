package com.ixnelio.android.db.favqueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.favqueue.container.FavQueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites queue: requests made while offline, kept in their own database file and sent
 * in the order they were queued once the device is online.
 */
public class FavQueueDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favqueue.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "favqueue";
    private static final String COL_ID = "id";
    private static final String COL_METHOD = "method";
    private static final String COL_URL = "url";
    private static final String COL_HEADERS = "headers";
    private static final String COL_BODY = "body";

    private static FavQueueDatabase mInstance = null;

    private final Context mContext;

    private FavQueueDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public synchronized static FavQueueDatabase getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new FavQueueDatabase(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_METHOD + " TEXT, "
                + COL_URL + " TEXT, "
                + COL_HEADERS + " TEXT, "
                + COL_BODY + " TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Adds the item to the end of the queue.
     */
    public synchronized void updateQueue(final FavQueueItem item) {
        final ContentValues values = new ContentValues();
        values.put(COL_METHOD, item.getRequestMethod());
        values.put(COL_URL, item.getRequestTargetUrl());
        values.put(COL_HEADERS, item.getRequestHeaders());
        values.put(COL_BODY, item.getRequestBody());
        getWritableDatabase().insert(TABLE, null, values);
        Log.debug("^ FAVQ: queued " + item.getRequestTargetUrl());
    }

    /**
     * Sends the queued requests in order. Each one the server has taken is removed; the rest stay
     * queued, and sending stops at the first failure so the order is kept.
     * @return the number of requests sent
     */
    public synchronized int sendQueue() {
        int sent = 0;
        for (FavQueueItem item : getQueue()) {
            if (!new FavQueueNetwork(mContext, item).send()) {
                break;
            }
            getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{String.valueOf(item.getId())});
            sent++;
        }
        Log.debug("^ FAVQ: sent " + sent + " queued requests");
        return sent;
    }

    private List<FavQueueItem> getQueue() {
        final List<FavQueueItem> items = new ArrayList<FavQueueItem>();
        final Cursor c = getReadableDatabase().query(TABLE,
                new String[]{COL_ID, COL_METHOD, COL_URL, COL_HEADERS, COL_BODY},
                null, null, null, null, COL_ID);
        try {
            while (c.moveToNext()) {
                items.add(new FavQueueItem(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        } finally {
            c.close();
        }
        return items;
    }
}
