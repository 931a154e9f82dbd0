// Stand-in for the greenDAO fork's QueryBuilder: builds one SELECT over a DAO's table (alias "T"
// unless masterTablePrefix says otherwise) with joins, a chosen column list, WHERE terms, order
// and limit, and runs it on the DAO's SQLiteDatabase. Values are bound as typed parameters.
package de.greenrobot.dao.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.Selectable;
import de.greenrobot.dao.selectable.SqlSelectable;

public class QueryBuilder<T> {
    private final AbstractDao<T, ?> mDao;
    private String mTablePrefix = "T";
    private boolean mDistinct;
    private final List<Join> mJoins = new ArrayList<Join>();
    private final List<Selectable> mColumns = new ArrayList<Selectable>();
    private final List<WhereCondition> mWhere = new ArrayList<WhereCondition>();
    private final List<Selectable> mOrderColumns = new ArrayList<Selectable>();
    private final List<String> mOrderDirections = new ArrayList<String>();
    private Integer mLimit;

    public QueryBuilder(AbstractDao<T, ?> dao) {
        mDao = dao;
    }

    /**
     * Alias of this query's own table, e.g. "S" when the query is an EXISTS inside a query that
     * already uses "T".
     */
    public QueryBuilder<T> masterTablePrefix(String prefix) {
        mTablePrefix = prefix;
        return this;
    }

    public QueryBuilder<T> distinct() {
        mDistinct = true;
        return this;
    }

    public Join innerJoin(Class<?> entityClass) {
        return innerJoin(tableOf(entityClass));
    }

    /**
     * Joined tables keep their own names; SQL refers to them as e.g. "sessions.track".
     */
    public Join innerJoin(String table) {
        return join(" INNER JOIN ", table);
    }

    public Join leftJoin(Class<?> entityClass) {
        return leftJoin(tableOf(entityClass));
    }

    public Join leftJoin(String table) {
        return join(" LEFT JOIN ", table);
    }

    /**
     * Sets the columns cursor() returns. A null entry is left out. Without a column list the
     * query returns the entity's own columns.
     */
    public QueryBuilder<T> select(Selectable... columns) {
        mColumns.clear();
        for (Selectable column : columns) {
            if (column != null) {
                mColumns.add(column);
            }
        }
        return this;
    }

    /**
     * Raw column expressions, written as given.
     */
    public QueryBuilder<T> select(String... columns) {
        Selectable[] selectables = new Selectable[columns.length];
        for (int i = 0; i < columns.length; i++) {
            selectables[i] = new SqlSelectable(columns[i]);
        }
        return select(selectables);
    }

    /**
     * All terms given to where, whereAnd and whereOr are ANDed.
     */
    public QueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        mWhere.add(cond);
        Collections.addAll(mWhere, condMore);
        return this;
    }

    public QueryBuilder<T> whereAnd(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        mWhere.add(new Junction(" AND ", cond1, cond2, condMore));
        return this;
    }

    public QueryBuilder<T> whereOr(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        mWhere.add(or(cond1, cond2, condMore));
        return this;
    }

    public WhereCondition or(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        return new Junction(" OR ", cond1, cond2, condMore);
    }

    public WhereCondition and(WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
        return new Junction(" AND ", cond1, cond2, condMore);
    }

    public QueryBuilder<T> orderAsc(Property... properties) {
        return order(" ASC", properties);
    }

    public QueryBuilder<T> orderDesc(Property... properties) {
        return order(" DESC", properties);
    }

    public QueryBuilder<T> orderRaw(String rawOrder) {
        mOrderColumns.add(new SqlSelectable(rawOrder));
        mOrderDirections.add("");
        return this;
    }

    public QueryBuilder<T> limit(int limit) {
        mLimit = limit;
        return this;
    }

    public UnionQueryBuilder union(QueryBuilder<?> other) {
        return new UnionQueryBuilder(mDao.getDatabase(), this).union(other);
    }

    /**
     * The raw SELECT is added as written, e.g. a fixed extra row.
     */
    public UnionQueryBuilder union(String sql) {
        return new UnionQueryBuilder(mDao.getDatabase(), this).union(sql);
    }

    public Cursor cursor() {
        List<Object> values = new ArrayList<Object>();
        String sql = buildSelect(values, true);
        return rawQuery(mDao.getDatabase(), sql, values);
    }

    /**
     * Entities read from their own columns, whatever select() was given.
     */
    public List<T> list() {
        List<Object> values = new ArrayList<Object>();
        String sql = buildSql(entityColumns(), values, true);
        Cursor cursor = rawQuery(mDao.getDatabase(), sql, values);
        try {
            List<T> entities = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                entities.add(mDao.readEntity(cursor, 0));
            }
            return entities;
        } finally {
            cursor.close();
        }
    }

    /**
     * The single matching entity, or null when none matches. More than one match is an error.
     */
    public T unique() {
        return single(list());
    }

    public long count() {
        List<Object> values = new ArrayList<Object>();
        return queryForLong("SELECT COUNT(*) FROM (" + buildSelect(values, false) + ")", values);
    }

    public boolean any() {
        List<Object> values = new ArrayList<Object>();
        return queryForLong("SELECT EXISTS (" + buildSelect(values, false) + ")", values) != 0;
    }

    public List<Long> listOfFieldAsLong(String column) {
        return listOfFieldAsLong(new SqlSelectable(column));
    }

    public List<Long> listOfFieldAsLong(Property property) {
        return listOfFieldAsLong((Selectable) property);
    }

    /**
     * The property's value in the single matching row: null when no row matches or the value is
     * NULL, otherwise true for any nonzero value.
     */
    public Boolean uniqueFieldAsBoolean(Property property) {
        List<Long> values = listOfFieldAsLong(property);
        Long value = single(values);
        return value == null ? null : value != 0;
    }

    /**
     * A column of this query's own table is written with the table alias ("T.name"); a column of
     * a joined table with that table's name ("sessions.name"). A column of any other table is
     * taken as this table's, so a shared column such as id can be named through another entity.
     */
    public String columnOf(Property property) {
        String table = property.tableName;
        if (table != null && !table.equalsIgnoreCase(mDao.getTablename())) {
            for (Join join : mJoins) {
                if (join.mTable.equalsIgnoreCase(table)) {
                    return quote(table) + "." + quote(property.columnName);
                }
            }
        }
        return mTablePrefix + "." + quote(property.columnName);
    }

    /**
     * The SELECT for the chosen columns (or the entity's), adding bound values in order. Order
     * and limit are left out for a branch of a union or a sub-query.
     */
    String buildSelect(List<Object> values, boolean withOrder) {
        return buildSql(mColumns.isEmpty() ? entityColumns() : mColumns, values, withOrder);
    }

    private String buildSql(List<Selectable> columns, List<Object> values, boolean withOrder) {
        StringBuilder sql = new StringBuilder(mDistinct ? "SELECT DISTINCT " : "SELECT ");
        appendList(sql, columns, null, values);
        sql.append(" FROM ").append(quote(mDao.getTablename())).append(' ').append(mTablePrefix);
        for (Join join : mJoins) {
            sql.append(join.mType).append(quote(join.mTable));
            if (join.mLeft != null) {
                sql.append(" ON ").append(join.side(join.mLeft)).append(" = ").append(join.side(join.mRight));
            }
        }
        if (!mWhere.isEmpty()) {
            sql.append(" WHERE ");
            for (int i = 0; i < mWhere.size(); i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                mWhere.get(i).appendTo(sql, this, values);
            }
        }
        if (withOrder && !mOrderColumns.isEmpty()) {
            sql.append(" ORDER BY ");
            appendList(sql, mOrderColumns, mOrderDirections, values);
        }
        if (withOrder && mLimit != null) {
            sql.append(" LIMIT ").append(mLimit.intValue());
        }
        return sql.toString();
    }

    private void appendList(StringBuilder sql, List<Selectable> columns, List<String> suffixes, List<Object> values) {
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            columns.get(i).appendTo(sql, this, values);
            if (suffixes != null) {
                sql.append(suffixes.get(i));
            }
        }
    }

    private List<Selectable> entityColumns() {
        return Arrays.<Selectable>asList(mDao.getProperties());
    }

    private QueryBuilder<T> order(String direction, Property... properties) {
        for (Property property : properties) {
            mOrderColumns.add(property);
            mOrderDirections.add(direction);
        }
        return this;
    }

    private Join join(String type, String table) {
        Join join = new Join(type, table);
        mJoins.add(join);
        return join;
    }

    private List<Long> listOfFieldAsLong(Selectable column) {
        List<Object> values = new ArrayList<Object>();
        String sql = buildSql(Collections.singletonList(column), values, true);
        Cursor cursor = rawQuery(mDao.getDatabase(), sql, values);
        try {
            List<Long> result = new ArrayList<Long>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.isNull(0) ? null : cursor.getLong(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private long queryForLong(String sql, List<Object> values) {
        SQLiteStatement statement = mDao.getDatabase().compileStatement(sql);
        try {
            bind(statement, values);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    private static <E> E single(List<E> rows) {
        if (rows.size() > 1) {
            throw new IllegalStateException("Expected at most one row, found " + rows.size());
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String tableOf(Class<?> entityClass) {
        try {
            return (String) entityClass.getField("TABLE_NAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No TABLE_NAME in " + entityClass.getName(), e);
        }
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    /**
     * Runs the query with each value bound by its type (a string stays text, a number stays a
     * number), which SQLiteDatabase.rawQuery, taking only strings, cannot do.
     */
    static Cursor rawQuery(SQLiteDatabase db, String sql, final List<Object> values) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query) {
                bind(query, values);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * Binds values to parameters 1..n: null as NULL, a Date as epoch milliseconds (as the DAOs
     * write dates), a Boolean as 1 or 0, numbers as integer or real, anything else as text.
     */
    static void bind(SQLiteProgram program, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Date) {
                program.bindLong(index, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                program.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(index, ((Number) value).longValue());
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    /**
     * A joined table waiting for its ON clause.
     */
    public class Join {
        private final String mType;
        private final String mTable;
        private Object mLeft;
        private Object mRight;

        Join(String type, String table) {
            mType = type;
            mTable = table;
        }

        /**
         * Joins where left equals right. Each side is a Property, qualified like any other, or a
         * raw column reference such as "T.id" or "exhibitors_sessions.sessions".
         */
        public QueryBuilder<T> on(Object left, Object right) {
            mLeft = left;
            mRight = right;
            return QueryBuilder.this;
        }

        private String side(Object column) {
            return column instanceof Property ? columnOf((Property) column) : column.toString();
        }
    }

    /**
     * Terms combined with AND or OR inside one pair of parentheses.
     */
    private static class Junction implements WhereCondition {
        private final String mOp;
        private final List<WhereCondition> mParts = new ArrayList<WhereCondition>();

        Junction(String op, WhereCondition cond1, WhereCondition cond2, WhereCondition... condMore) {
            mOp = op;
            mParts.add(cond1);
            mParts.add(cond2);
            Collections.addAll(mParts, condMore);
        }

        @Override
        public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
            builder.append('(');
            for (int i = 0; i < mParts.size(); i++) {
                if (i > 0) {
                    builder.append(mOp);
                }
                mParts.get(i).appendTo(builder, query, values);
            }
            builder.append(')');
        }
    }
}
