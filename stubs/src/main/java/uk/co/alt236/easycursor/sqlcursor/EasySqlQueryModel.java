// Stand-in for the easycursor library's EasySqlQueryModel: the parts of one SELECT (made by
// EasyCompatSqlModelBuilder), run through the SDK's SQLiteQueryBuilder.
package uk.co.alt236.easycursor.sqlcursor;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import uk.co.alt236.easycursor.EasyCursor;

public class EasySqlQueryModel {
    private final boolean mDistinct;
    private final String mTables;
    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mGroupBy;
    private final String mHaving;
    private final String mSortOrder;
    private final String mLimit;

    public EasySqlQueryModel(boolean distinct, String tables, String[] projection, String selection,
            String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        mDistinct = distinct;
        mTables = tables;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mGroupBy = groupBy;
        mHaving = having;
        mSortOrder = sortOrder;
        mLimit = limit;
    }

    /**
     * The cursor comes back on its first row: callers read a single row, or loop until
     * isAfterLast, without moving first.
     */
    public EasyCursor execute(SQLiteDatabase db) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(mDistinct);
        builder.setTables(mTables);
        EasyCursor cursor = new EasySqlCursor(builder.query(db, mProjection, mSelection, mSelectionArgs, mGroupBy,
                mHaving, mSortOrder, mLimit));
        cursor.moveToFirst();
        return cursor;
    }
}
