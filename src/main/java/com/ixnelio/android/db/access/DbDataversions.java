/*
 * Reads one named row of the dataversions table and returns a cursor already moved to its first
 * row.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * The event's data versions.
 */
public final class DbDataversions extends BaseDb {

    public DbDataversions(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the named version, on its row; timestamp_adjusted holds its timestamp as the server
     * gave it
     */
    public EasyCursor getDataVersion(final String versionName) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables("dataversions");
        // The timestamp is selected twice, so timestamp_adjusted carries the stored value
        // unchanged, and id is also aliased as _id for consumers that need that column.
        builder.setQueryParams(new String[]{"id AS _id", "id", "name", "timestamp", "timestamp AS timestamp_adjusted"},
                "name=?",
                new String[]{versionName},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        // When no version has the name, moveToFirst returns false and an empty cursor is returned,
        // so callers must check it before reading.
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.DATAVERSION;
    }
}
