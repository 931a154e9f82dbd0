/*
 * Looks up one info page by id, with the table's columns from getColumns under alias a plus an _id
 * alias, and returns a cursor on that row.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.InfoPage;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Info pages.
 */
public final class DbInfopages extends BaseDb {

    public DbInfopages(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the page with every column, positioned on its row if found
     */
    public EasyCursor getById(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(InfoPage.TABLE_NAME + " a");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(InfoPage.TABLE_NAME, "a"), "a.id AS _id"),
                "a.id=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        // If no page has the id, moveToFirst returns false and the cursor is returned empty
        // without any error, so callers check it before reading.
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.INFOPAGE;
    }
}
