/*
 * Reads points of interest from the event database as EasyCursor rows. Both queries share
 * getProjection and pass their where clause through appendPermissionsCheck. getById returns its
 * cursor already moved to the row. getPois builds its clause and bound arguments from whichever
 * filters are given.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Poi;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Points of interest, with their locations on one line.
 */
public final class DbPois extends BaseDb {

    /**
     * This is correlated on the outer alias "a", so it only works in queries that name the POI
     * table "a". It serves as the projected favourite flag and, in getPois, as a filter.
     */
    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouritepoi f WHERE f.poi = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedPoi = a.id)";

    public DbPois(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    private String[] getProjection() {
        // getColumns leaves out the stored isFavourite and hasNote columns, so both flags come
        // from the favourite and note tables. The locations subquery joins the POI's poi_locations
        // rows with ", ".
        return GenieConnectDatabase.concat(getDb().getColumns(Poi.TABLE_NAME, "a"),
                "a.id AS _id",
                "(SELECT group_concat(pl.locations, ', ') FROM poi_locations pl WHERE pl.poi_id = a.id) AS locations",
                alias(FAV_COLUMN, IS_FAVOURITE),
                alias(NOTE_COLUMN, HAS_NOTE));
    }

    /**
     * @return the point of interest, positioned on its row if found
     */
    public EasyCursor getById(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Poi.TABLE_NAME + " a");
        builder.setQueryParams(getProjection(),
                appendPermissionsCheck("a.id=?"),
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        // When no row matches, moveToFirst returns false and the cursor has no rows, so callers
        // must check the count.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Points of interest by name, with their locations on one line.
     * @param tag a tag the point of interest must have, or null
     * @param filter text the name must contain, or null
     * @param favouritesOnly only the visitor's favourites
     */
    public EasyCursor getPois(final String tag, final String filter, final boolean favouritesOnly) {
        // Starting with an always-true clause lets each optional condition be appended after AND
        // without tracking which one comes first.
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (tag != null) {
            where.append(AND).append("EXISTS (SELECT 1 FROM poi_tags t WHERE t.poi_id = a.id AND t.tags=?)");
            args.add(tag);
        }
        if (filter != null) {
            where.append(AND).append("a.name LIKE ?");
            // Arguments are added in placeholder order. Tag "food" with filter "caf" gives args
            // {"food", "%caf%"}. An empty filter gives "%%", which matches every non-null name.
            args.add("%" + filter + "%");
        }
        if (favouritesOnly) {
            where.append(AND).append(FAV_COLUMN);
        }
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Poi.TABLE_NAME + " a");
        builder.setQueryParams(getProjection(),
                appendPermissionsCheck(where.toString()),
                args.isEmpty() ? null : args.toArray(new String[args.size()]),
                null,
                null,
                "a.name" + getStringCollation());
        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.POI;
    }
}
