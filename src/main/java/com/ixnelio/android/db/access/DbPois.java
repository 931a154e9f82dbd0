package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Poi;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Points of interest, with their locations on one line.
 */
public final class DbPois extends BaseDb {

    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouritepoi f WHERE f.poi = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedPoi = a.id)";

    public DbPois(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the point of interest, positioned on its row if found
     */
    public EasyCursor getById(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Poi.TABLE_NAME + " a");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(Poi.TABLE_NAME, "a"),
                        "a.id AS _id",
                        "(SELECT group_concat(pl.locations, ', ') FROM poi_locations pl WHERE pl.poi_id = a.id) AS locations",
                        alias(FAV_COLUMN, IS_FAVOURITE),
                        alias(NOTE_COLUMN, HAS_NOTE)),
                appendPermissionsCheck("a.id=?"),
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.POI;
    }
}
