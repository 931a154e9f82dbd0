// Stand-in for the greenDAO fork's AbstractDao: the base of the generated DAOs. A DAO subclass
// binds an entity's fields to statement parameters 1..n in column ordinal order and reads them
// back by cursor position; this class writes the SQL around that (insert, insert or replace,
// update and delete by primary key) and hands out query builders over the table.
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition.PropertyCondition;

public abstract class AbstractDao<T, K> implements Dao<T, K> {
    private final DaoConfig mConfig;
    /** Compiled statements by SQL; a statement is reused for every entity. */
    private final Map<String, SQLiteStatement> mStatements = new HashMap<String, SQLiteStatement>();

    public AbstractDao(DaoConfig config) {
        mConfig = config;
    }

    /**
     * The session only groups the DAOs; a DAO needs nothing from it.
     */
    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this(config);
    }

    public abstract T readEntity(Cursor cursor, int offset);

    public abstract void readEntity(Cursor cursor, T entity, int offset);

    public abstract K readKey(Cursor cursor, int offset);

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    public abstract K getKey(T entity);

    protected abstract boolean isEntityUpdateable();

    public SQLiteDatabase getDatabase() {
        return mConfig.db;
    }

    public String getTablename() {
        return mConfig.tablename;
    }

    @Override
    public Property[] getProperties() {
        return mConfig.properties;
    }

    @Override
    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<T>(this);
    }

    @Override
    public T load(K key) {
        return queryBuilder().where(new PropertyCondition(mConfig.pkProperty, " = ?", key)).unique();
    }

    @Override
    public List<T> loadAll() {
        return queryBuilder().list();
    }

    /**
     * Returns the new row id. An entity inserted without a key takes the row id as its key.
     */
    @Override
    public long insert(T entity) {
        return insert(entity, "INSERT INTO ");
    }

    /**
     * Like insert, but a row with the same primary key (or other unique value) is replaced.
     */
    @Override
    public long insertOrReplace(T entity) {
        return insert(entity, "INSERT OR REPLACE INTO ");
    }

    /**
     * Writes every column of the row whose primary key is the entity's key.
     */
    @Override
    public void update(T entity) {
        Property[] properties = mConfig.properties;
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(mConfig.tablename)).append(" SET ");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i > 0 ? ", " : "").append(quote(properties[i].columnName)).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(mConfig.pkProperty.columnName)).append(" = ?");
        SQLiteStatement stmt = statement(sql.toString());
        synchronized (stmt) {
            bindValues(stmt, entity);
            bindKey(stmt, properties.length + 1, getKey(entity));
            stmt.executeUpdateDelete();
        }
    }

    @Override
    public void delete(T entity) {
        SQLiteStatement stmt = statement("DELETE FROM " + quote(mConfig.tablename) + " WHERE "
                + quote(mConfig.pkProperty.columnName) + " = ?");
        synchronized (stmt) {
            bindKey(stmt, 1, getKey(entity));
            stmt.executeUpdateDelete();
        }
    }

    /**
     * Dates are written as epoch milliseconds, so "1000" is one second past the epoch. Rows
     * written by SQL instead hold SQLite's "yyyy-MM-dd HH:mm:ss" in UTC (a "T" between date and
     * time is also read). Returns null for text that is neither.
     */
    protected Date getDate(String value) {
        if (value.matches("-?\\d+")) {
            return new Date(Long.parseLong(value));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value.replace('T', ' '), new ParsePosition(0));
    }

    private long insert(T entity, String verb) {
        Property[] properties = mConfig.properties;
        StringBuilder sql = new StringBuilder(verb).append(quote(mConfig.tablename)).append(" (");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i > 0 ? ", " : "").append(quote(properties[i].columnName));
        }
        sql.append(") VALUES (");
        for (int i = 0; i < properties.length; i++) {
            sql.append(i > 0 ? ", ?" : "?");
        }
        sql.append(")");
        SQLiteStatement stmt = statement(sql.toString());
        long rowId;
        synchronized (stmt) {
            bindValues(stmt, entity);
            rowId = stmt.executeInsert();
        }
        if (rowId != -1 && isEntityUpdateable() && getKey(entity) == null) {
            updateKeyAfterInsert(entity, rowId);
        }
        return rowId;
    }

    private synchronized SQLiteStatement statement(String sql) {
        SQLiteStatement stmt = mStatements.get(sql);
        if (stmt == null) {
            stmt = mConfig.db.compileStatement(sql);
            mStatements.put(sql, stmt);
        }
        return stmt;
    }

    private static void bindKey(SQLiteStatement stmt, int index, Object key) {
        if (key == null) {
            stmt.bindNull(index);
        } else if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
