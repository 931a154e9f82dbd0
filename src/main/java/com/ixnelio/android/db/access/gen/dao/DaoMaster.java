package com.ixnelio.android.db.access.gen.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Creates the tables of every entity kind that has a model: the entity table, one column per
 * Property, and the link tables of its arrays.
 */
public class DaoMaster {

    /**
     * Subsessions point to their session through their own "session" column, but the repositories
     * also left join this link table when listing a session's subsessions, so it must exist.
     */
    private static final String SESSIONS_SUBSESSIONS =
            "sessions_subsessions (\"sessions_id\" INTEGER, \"subsessions\" INTEGER, \"seqNo\" INTEGER)";

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        EGEntityFactory factory = new EGEntityFactory();
        for (GenieEntity entity : GenieEntity.values()) {
            switch (entity) {
                case GAME:
                case MAP:
                case MAPFACILITY:
                case MAPZONE:
                case PLAYERGAME:
                case SCHEDULE:
                case TROPHY:
                    // no model, so nothing is stored for these
                    break;
                default:
                    factory.createSyncableInstance(entity).doSQLiteCreateTables(wrapper, ifNotExists);
            }
        }
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + SESSIONS_SUBSESSIONS);
    }
}
