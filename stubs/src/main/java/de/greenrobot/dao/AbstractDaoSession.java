// Stand-in for the greenDAO fork's AbstractDaoSession: holds the DAOs made on one database, one
// per entity class.
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class AbstractDaoSession {
    private final SQLiteDatabase mDb;
    private final Map<Class<?>, AbstractDao<?, ?>> mDaos = new HashMap<Class<?>, AbstractDao<?, ?>>();

    public AbstractDaoSession(SQLiteDatabase db) {
        mDb = db;
    }

    protected <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        mDaos.put(entityClass, dao);
    }

    /**
     * The DAO registered for the entity class, or null.
     */
    public AbstractDao<?, ?> getDao(Class<?> entityClass) {
        return mDaos.get(entityClass);
    }

    public SQLiteDatabase getDatabase() {
        return mDb;
    }
}
