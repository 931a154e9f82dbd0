package com.ixnelio.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Null-safe cursor and transaction helpers.
 */
public final class DbHelper {

    private DbHelper() {
    }

    public static void close(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Ends the open transaction, if any; it is committed only if it was marked successful.
     */
    public static void endTransaction(final SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * @return true if the cursor has a row; it is then on the first one
     */
    public static boolean has(final Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.moveToFirst();
    }

    @SuppressWarnings("deprecation")
    public static boolean isDbLockedByOtherThreads(final SQLiteDatabase db) {
        return db.isDbLockedByOtherThreads();
    }

    /**
     * Runs the cursor's query again so it shows the current data.
     */
    @SuppressWarnings("deprecation")
    public static void requery(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.requery();
        }
    }
}
