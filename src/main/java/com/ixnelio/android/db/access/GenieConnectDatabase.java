package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnelio.android.db.access.gen.dao.DaoMaster;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The database of one data instance. It opens two files: the event's entity data, whose tables
 * the DAOs define, and the game store of the visitor's gamification data. The data access
 * objects for each entity kind hang off it.
 */
public class GenieConnectDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private final Context mContext;
    private final DatabaseCache mDatabaseCache;
    private final Udm mUdm;

    private final DbDataversions mDataversions;
    private final DbDownloadables mDownloadables;
    private final DbEventDays mEventDays;
    private final DbExhibitors mExhibitors;
    private final DbInfopages mInfopages;
    private final DbMaps mMaps;
    private final DbNotes mNotes;
    private final DbPermissionGroups mPermissionGroups;
    private final DbPois mPois;
    private final DbProducts mProducts;
    private final DbSessions mSessions;
    private final DbSpeakers mSpeakers;
    private final DbSubsessions mSubsessions;
    private final DbTrophies mTrophies;
    private final DbVisitors mVisitors;

    /** Column lists per table, read from the schema once. */
    private final Map<String, List<String>> mColumns = new HashMap<String, List<String>>();

    /**
     * @param databaseName the file of the entity data
     * @param gameStoreName the file of the game store
     */
    public GenieConnectDatabase(final Context context, final String databaseName, final String gameStoreName) {
        super(context.getApplicationContext(), databaseName, null, DATABASE_VERSION);
        mContext = context.getApplicationContext();

        mDatabaseCache = new DatabaseCache(this);
        mUdm = new Udm(mContext, this, new GameStore(mContext, gameStoreName));

        mDataversions = new DbDataversions(mContext, this);
        mDownloadables = new DbDownloadables(mContext, this);
        mEventDays = new DbEventDays(mContext, this);
        mExhibitors = new DbExhibitors(mContext, this);
        mInfopages = new DbInfopages(mContext, this);
        mMaps = new DbMaps(mContext, this);
        mNotes = new DbNotes(mContext, this);
        mPermissionGroups = new DbPermissionGroups(mContext, this);
        mPois = new DbPois(mContext, this);
        mProducts = new DbProducts(mContext, this);
        mSessions = new DbSessions(mContext, this);
        mSpeakers = new DbSpeakers(mContext, this);
        mSubsessions = new DbSubsessions(mContext, this);
        mTrophies = new DbTrophies(mContext, this);
        mVisitors = new DbVisitors(mContext, this);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        DaoMaster.createAllTables(db, true);
    }

    /**
     * Deletes the rows of every entity kind, and the visitor's game data.
     */
    public synchronized void deleteAllEntities() {
        final SQLiteDatabase db = getWritableDatabase();
        final DatabaseWrapper wrapper = new DatabaseWrapper(db);
        final EGEntityFactory factory = new EGEntityFactory();

        db.beginTransaction();
        try {
            for (GenieEntity entity : GenieEntity.values()) {
                if (hasModel(entity)) {
                    factory.createSyncableInstance(entity).doSQLiteDeleteAll(wrapper);
                }
            }
            db.execSQL("DELETE FROM sessions_subsessions");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        mUdm.getGameStore().clear();
        initialiseCaches();
    }

    public DatabaseCache getDatabaseCache() {
        return mDatabaseCache;
    }

    public DatabaseWrapper getDatabaseWrapper() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    public DbDataversions getDataversions() {
        return mDataversions;
    }

    public DbDownloadables getDownloadablesDb() {
        return mDownloadables;
    }

    /**
     * @return every column of the entity's row with the given id
     */
    public EasyCursor getEntityRow(final String tableName, final long entityId) {
        return DbMisc.getEntityRow(getReadableDatabase(), tableName, entityId);
    }

    public DbEventDays getEventDaysDb() {
        return mEventDays;
    }

    public DbExhibitors getExhibitorsDb() {
        return mExhibitors;
    }

    public DbInfopages getInfopages() {
        return mInfopages;
    }

    public DbMaps getMaps() {
        return mMaps;
    }

    public DbNotes getNotes() {
        return mNotes;
    }

    public DbPermissionGroups getPermissionGroups() {
        return mPermissionGroups;
    }

    public DbPois getPoisDb() {
        return mPois;
    }

    public DbProducts getProductsDb() {
        return mProducts;
    }

    public DbSessions getSessionsDb() {
        return mSessions;
    }

    public DbSpeakers getSpeakersDb() {
        return mSpeakers;
    }

    public DbSubsessions getSubSessions() {
        return mSubsessions;
    }

    public DbTrophies getTrophies() {
        return mTrophies;
    }

    public Udm getUdm() {
        return mUdm;
    }

    public DbVisitors getVisitorsDb() {
        return mVisitors;
    }

    /**
     * Reloads what is cached from the data, after the data has changed.
     */
    public void initialiseCaches() {
        mDatabaseCache.reload();
        mUdm.reload();
    }

    /**
     * The table's columns as "alias.column", in schema order. The isFavourite and hasNote columns
     * are left out, because the queries work those flags out from the favourite and note tables.
     */
    synchronized String[] getColumns(final String table, final String alias) {
        List<String> columns = mColumns.get(table);
        if (columns == null) {
            columns = new ArrayList<String>();
            final Cursor c = getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                final int nameIndex = c.getColumnIndexOrThrow("name");
                while (c.moveToNext()) {
                    final String name = c.getString(nameIndex);
                    if (!"isFavourite".equals(name) && !"hasNote".equals(name)) {
                        columns.add(name);
                    }
                }
            } finally {
                c.close();
            }
            mColumns.put(table, columns);
        }

        final String[] result = new String[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = alias + "." + columns.get(i);
        }
        return result;
    }

    /**
     * @return the first array followed by the further items
     */
    static String[] concat(final String[] first, final String... rest) {
        final String[] result = new String[first.length + rest.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(rest, 0, result, first.length, rest.length);
        return result;
    }

    /**
     * @return false for the kinds that have no table (their data is not stored with the entities)
     */
    private static boolean hasModel(final GenieEntity entity) {
        switch (entity) {
            case GAME:
            case MAP:
            case MAPFACILITY:
            case MAPZONE:
            case PLAYERGAME:
            case SCHEDULE:
            case TROPHY:
                return false;
            default:
                return true;
        }
    }
}
