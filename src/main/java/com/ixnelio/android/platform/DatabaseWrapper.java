/*
 * Runs the shared code's SQL statements on an Android SQLiteDatabase.
 */
package com.ixnelio.android.platform;

import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.common.platform.db.IDatabase;

/**
 * IDatabase over an Android SQLiteDatabase.
 */
public class DatabaseWrapper implements IDatabase {

    private final SQLiteDatabase mDb;

    public DatabaseWrapper(SQLiteDatabase db) {
        mDb = db;
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        // A null bindArgs becomes an empty array because SQLiteDatabase.execSQL rejects null
        // bindArgs with an IllegalArgumentException.
        mDb.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
    }
}
