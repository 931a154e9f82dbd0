package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Exhibitors, with their favourite and note flags and their locations.
 */
public final class DbExhibitors extends BaseDb {

    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouriteexhibitors f WHERE f.exhibitor = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedExhibitor = a.id)";
    /** All of an exhibitor's locations on one line, e.g. "A12, B3". */
    private static final String SINGLE_LINE_LOCATIONS =
            "(SELECT group_concat(el.locations, ', ') FROM exhibitors_locations el WHERE el.exhibitors_id = a.id)";

    public DbExhibitors(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    private String[] getProjection(final String... extra) {
        return GenieConnectDatabase.concat(
                GenieConnectDatabase.concat(getDb().getColumns(Exhibitor.TABLE_NAME, "a"),
                        "a.id AS _id",
                        alias(FAV_COLUMN, IS_FAVOURITE),
                        alias(NOTE_COLUMN, HAS_NOTE)),
                extra);
    }

    /**
     * @return the exhibitor, with all its locations on one line in "locations"
     */
    public EasyCursor getExhibitorDetails(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Exhibitor.TABLE_NAME + " a");
        builder.setQueryParams(getProjection(alias(SINGLE_LINE_LOCATIONS, "locations")),
                appendPermissionsCheck("a.id=?"),
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * @return the visitors who represent the exhibitor, in their order, in the "visitors" column
     */
    public EasyCursor getExhibitorVisitors(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables("exhibitors_visitors");
        builder.setQueryParams(new String[]{"visitors"},
                "exhibitors_id=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                SEQ_NO);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * One row per exhibitor and location, with the location in "locations". Exhibitors without
     * a location get one row with no location.
     * @param filter text the name must contain, or null
     * @param hideLocation leave out the exhibitors without a location
     * @param limit the most rows to return; zero or less means all
     */
    public EasyCursor getExhibitors(final String filter,
                                    final boolean isFeatured,
                                    final boolean isFavourite,
                                    final boolean hideLocation,
                                    final int limit) {
        final List<String> args = new ArrayList<String>();
        final String where = buildWhere(null, null, null, false, filter, null, null, isFeatured, isFavourite, args);

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Exhibitor.TABLE_NAME + (hideLocation ? " a" : " a LEFT OUTER")
                + " JOIN exhibitors_locations el ON (el.exhibitors_id = a.id)");
        builder.setQueryParams(getProjection(alias("el.locations", "locations")),
                where, toArray(args), null, null, "a.name" + getStringCollation() + ", el.locations",
                limit > 0 ? String.valueOf(limit) : null);
        return builder.build().execute(getReadableDatabase());
    }

    /**
     * One row per exhibitor, with all its locations on one line in "multilocations". Each filter
     * that is null or false is not applied.
     * @param tag the id of a tag of the exhibitor
     * @param country the country of its address
     * @param location one of its locations
     * @param onlyWithLocations leave out exhibitors without a location
     * @param filter text the name must contain
     * @param productId a product the exhibitor shows
     * @param sessionId a session the exhibitor takes part in
     * @param limit the most rows to return; zero or less means all
     */
    public EasyCursor getExhibitorsWithSingleLineLocations(final String tag,
                                                           final String country,
                                                           final String location,
                                                           final boolean onlyWithLocations,
                                                           final String filter,
                                                           final Long productId,
                                                           final Long sessionId,
                                                           final boolean isFeatured,
                                                           final boolean isFavourite,
                                                           final int limit) {
        final List<String> args = new ArrayList<String>();
        final String where = buildWhere(tag, country, location, onlyWithLocations, filter, productId, sessionId,
                isFeatured, isFavourite, args);

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Exhibitor.TABLE_NAME + " a");
        builder.setQueryParams(getProjection(alias(SINGLE_LINE_LOCATIONS, "multilocations")),
                where, toArray(args), null, null, "a.name" + getStringCollation(),
                limit > 0 ? String.valueOf(limit) : null);
        return builder.build().execute(getReadableDatabase());
    }

    private String buildWhere(final String tag,
                              final String country,
                              final String location,
                              final boolean onlyWithLocations,
                              final String filter,
                              final Long productId,
                              final Long sessionId,
                              final boolean isFeatured,
                              final boolean isFavourite,
                              final List<String> args) {
        final StringBuilder where = new StringBuilder("1=1");
        if (tag != null) {
            where.append(AND).append("EXISTS (SELECT 1 FROM exhibitors_tags et WHERE et.exhibitors_id = a.id AND et.tags=?)");
            args.add(tag);
        }
        if (country != null) {
            where.append(AND).append("a.address_country=?");
            args.add(country);
        }
        if (location != null) {
            where.append(AND).append("EXISTS (SELECT 1 FROM exhibitors_locations l WHERE l.exhibitors_id = a.id AND l.locations=?)");
            args.add(location);
        }
        if (onlyWithLocations) {
            where.append(AND).append("EXISTS (SELECT 1 FROM exhibitors_locations l WHERE l.exhibitors_id = a.id)");
        }
        if (filter != null) {
            where.append(AND).append("a.name LIKE ?");
            args.add("%" + filter + "%");
        }
        if (productId != null) {
            where.append(AND).append("(EXISTS (SELECT 1 FROM products p WHERE p.id=? AND p.exhibitor = a.id)"
                    + OR + "EXISTS (SELECT 1 FROM exhibitors_products ep WHERE ep.exhibitors_id = a.id AND ep.products=?))");
            args.add(String.valueOf(productId));
            args.add(String.valueOf(productId));
        }
        if (sessionId != null) {
            where.append(AND).append("(EXISTS (SELECT 1 FROM exhibitors_sessions es WHERE es.exhibitors_id = a.id AND es.sessions=?)"
                    + OR + "EXISTS (SELECT 1 FROM sessions_exhibitors se WHERE se.sessions_id=? AND se.exhibitors = a.id))");
            args.add(String.valueOf(sessionId));
            args.add(String.valueOf(sessionId));
        }
        if (isFeatured) {
            where.append(AND).append("a.isFeatured=1");
        }
        if (isFavourite) {
            where.append(AND).append(FAV_COLUMN);
        }
        return appendPermissionsCheck(where.toString());
    }

    private static String[] toArray(final List<String> args) {
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.EXHIBITOR;
    }
}
