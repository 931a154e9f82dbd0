// Stand-in for the greenDAO fork's Dao: the interface the repositories and the Dagger module see
// for the DAO of one entity type, T, with key type K.
package de.greenrobot.dao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public interface Dao<T, K> {

    QueryBuilder<T> queryBuilder();

    /**
     * The entity's columns in ordinal order.
     */
    Property[] getProperties();

    T load(K key);

    List<T> loadAll();

    long insert(T entity);

    long insertOrReplace(T entity);

    void update(T entity);

    void delete(T entity);
}
