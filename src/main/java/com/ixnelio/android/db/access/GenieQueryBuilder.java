package com.ixnelio.android.db.access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.alt236.easycursor.sqlcursor.EasySqlQueryModel;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Builds a select query piece by piece: columns, tables with left joins, bound where clauses,
 * order, distinct and limit. build() hands the parts to an EasyCompatSqlModelBuilder.
 */
public class GenieQueryBuilder {

    /** How a where clause joins the clauses added before it. */
    public enum WhereLink {
        AND, OR
    }

    private final List<String> mColumns = new ArrayList<String>();
    private final StringBuilder mTables = new StringBuilder();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mWhereArgs = new ArrayList<String>();
    private final List<String> mOrderBy = new ArrayList<String>();
    private boolean mDistinct;
    private String mLimit;

    public void addColumn(String column) {
        mColumns.add(column);
    }

    /**
     * @param expression a column or SQL expression
     * @param alias the name the column gets in the cursor
     */
    public void addColumn(String expression, String alias) {
        mColumns.add(expression + " AS " + alias);
    }

    public void addColumn(String tableAlias, String column, String alias) {
        addColumn(tableAlias + "." + column, alias);
    }

    /**
     * Adds a table to the FROM list; tables added later are cross joined.
     */
    public void addTable(String table, String alias) {
        if (mTables.length() > 0) {
            mTables.append(", ");
        }
        mTables.append(table).append(' ').append(alias);
    }

    /**
     * Left joins a table to the tables added so far.
     */
    public void addLeftJoin(String table, String alias, String on) {
        mTables.append(" LEFT OUTER JOIN ").append(table).append(' ').append(alias)
                .append(" ON ").append(on);
    }

    /**
     * Adds a clause joined with AND; args fill its "?" placeholders.
     */
    public void addWhere(String selection, String... args) {
        addWhere(WhereLink.AND, selection, args);
    }

    public void addWhere(WhereLink link, String selection, String... args) {
        if (mWhere.length() > 0) {
            mWhere.append(' ').append(link.name()).append(' ');
        }
        mWhere.append('(').append(selection).append(')');
        if (args != null) {
            Collections.addAll(mWhereArgs, args);
        }
    }

    public void addOrderBy(String orderBy) {
        mOrderBy.add(orderBy);
    }

    public void setDistinct(boolean distinct) {
        mDistinct = distinct;
    }

    public void setLimit(int limit) {
        mLimit = String.valueOf(limit);
    }

    public EasySqlQueryModel build() {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(mDistinct);
        builder.setTables(mTables.toString());

        final String selection = mWhere.length() > 0 ? mWhere.toString() : null;
        final String[] selectionArgs = mWhereArgs.isEmpty() ? null : mWhereArgs.toArray(new String[mWhereArgs.size()]);
        final String orderBy = mOrderBy.isEmpty() ? null : join(mOrderBy);

        builder.setQueryParams(mColumns.toArray(new String[mColumns.size()]),
                selection,
                selectionArgs,
                null,
                null,
                orderBy,
                mLimit);
        return builder.build();
    }

    private static String join(List<String> parts) {
        final StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
