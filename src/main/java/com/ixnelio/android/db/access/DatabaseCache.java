package com.ixnelio.android.db.access;

import android.database.Cursor;

import com.ixnelio.common.db.model.InfoPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Values read often from the database, kept in memory until the data changes.
 */
public class DatabaseCache {

    private final GenieConnectDatabase mDb;
    private Map<Long, String> mInfoPageNames;

    public DatabaseCache(final GenieConnectDatabase db) {
        mDb = db;
    }

    /**
     * @return the name of the info page, or fallback if there is no such page or it has no name
     */
    public synchronized String getInfoPageName(final long id, final String fallback) {
        if (mInfoPageNames == null) {
            mInfoPageNames = loadInfoPageNames();
        }
        final String name = mInfoPageNames.get(id);
        return name == null ? fallback : name;
    }

    /**
     * Drops the cached values; they are read again when next asked for.
     */
    public synchronized void reload() {
        mInfoPageNames = null;
    }

    private Map<Long, String> loadInfoPageNames() {
        final Map<Long, String> names = new HashMap<Long, String>();
        final Cursor c = mDb.getReadableDatabase().rawQuery(
                "SELECT id, name FROM " + InfoPage.TABLE_NAME + " WHERE name IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                names.put(c.getLong(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
