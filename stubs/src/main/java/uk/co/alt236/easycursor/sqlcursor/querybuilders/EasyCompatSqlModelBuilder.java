// Stand-in for the easycursor library's EasyCompatSqlModelBuilder: collects a query in the terms
// of the SDK's SQLiteQueryBuilder (distinct, tables, then the query() parameters) and builds an
// EasySqlQueryModel from them.
package uk.co.alt236.easycursor.sqlcursor.querybuilders;

import uk.co.alt236.easycursor.sqlcursor.EasySqlQueryModel;

public class EasyCompatSqlModelBuilder {
    private boolean mDistinct;
    private String mTables;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mGroupBy;
    private String mHaving;
    private String mSortOrder;
    private String mLimit;

    public void setDistinct(boolean distinct) {
        mDistinct = distinct;
    }

    /**
     * The FROM clause, which may hold joins.
     */
    public void setTables(String tables) {
        mTables = tables;
    }

    public void setQueryParams(String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        setQueryParams(projectionIn, selection, selectionArgs, groupBy, having, sortOrder, null);
    }

    public void setQueryParams(String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder, String limit) {
        mProjection = projectionIn;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mGroupBy = groupBy;
        mHaving = having;
        mSortOrder = sortOrder;
        mLimit = limit;
    }

    public EasySqlQueryModel build() {
        return new EasySqlQueryModel(mDistinct, mTables, mProjection, mSelection, mSelectionArgs,
                mGroupBy, mHaving, mSortOrder, mLimit);
    }
}
