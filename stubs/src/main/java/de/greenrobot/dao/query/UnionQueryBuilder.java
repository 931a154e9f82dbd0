// Stand-in for the greenDAO fork's UnionQueryBuilder: a UNION of query builders (and raw SELECTs)
// with one ORDER BY over the whole result. UNION matches columns by position, so each branch
// selects the same columns in the same order.
package de.greenrobot.dao.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UnionQueryBuilder {
    private final SQLiteDatabase mDb;
    /** Each branch is a QueryBuilder or a raw SELECT string. */
    private final List<Object> mBranches = new ArrayList<Object>();
    private String mOrderBy;

    UnionQueryBuilder(SQLiteDatabase db, QueryBuilder<?> first) {
        mDb = db;
        mBranches.add(first);
    }

    public UnionQueryBuilder union(QueryBuilder<?> query) {
        mBranches.add(query);
        return this;
    }

    UnionQueryBuilder union(String sql) {
        mBranches.add(sql);
        return this;
    }

    /**
     * Ordering of the whole union; it names result columns, e.g. "priority".
     */
    public UnionQueryBuilder orderRaw(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public Cursor cursor() {
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        for (Object branch : mBranches) {
            if (sql.length() > 0) {
                sql.append(" UNION ");
            }
            if (branch instanceof QueryBuilder) {
                sql.append(((QueryBuilder<?>) branch).buildSelect(values, false));
            } else {
                sql.append(branch);
            }
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return QueryBuilder.rawQuery(mDb, sql.toString(), values);
    }
}
