package com.ixnelio.android.db.access;

import de.greenrobot.dao.Dao;

/**
 * Gives the DAO of each entity class, working on the active data instance's database.
 */
public interface DaoProvider {

    <T> Dao<T, Long> getDao(Class<T> entityClass);

    /**
     * Drops the DAOs so the next getDao works on the database now active.
     */
    void refreshDatabase();
}
