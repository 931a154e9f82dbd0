/*
 * Builds one DaoSession on demand on the data store's writable database and hands out typed DAOs
 * from it, while refreshDatabase drops that session. Both methods synchronize on the provider, so
 * a reset cannot interleave with a build.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.android.db.access.gen.dao.DaoSession;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import de.greenrobot.dao.Dao;

/**
 * Makes the DAOs on the database of the active data instance.
 */
public class AndroidDaoProvider implements DaoProvider {

    private final Context mContext;
    private DaoSession mDaoSession;

    public AndroidDaoProvider(final Context context) {
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Dao<T, Long> getDao(final Class<T> entityClass) {
        // The database is looked up here on first use after construction or a refresh, so a
        // refresh makes the next call bind to whichever database is then active.
        if (mDaoSession == null) {
            mDaoSession = new DaoSession(DataStoreSingleton.getInstance(mContext).getDB().getWritableDatabase());
        }
        return (Dao<T, Long>) mDaoSession.getDao(entityClass);
    }

    @Override
    public synchronized void refreshDatabase() {
        mDaoSession = null;
    }
}
