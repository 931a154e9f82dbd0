/*
 * Reads subsessions from the local SQLite database as EasyCursor results: all of them, by id, by
 * parent session, by a list of ids, by location or by search term. The subsession queries
 * left-join agendaitems (f) and notes (n) on relatedSubSession to derive isFavourite and hasNote.
 * Those joins can repeat a subsession, so these queries ask for DISTINCT. getAll, getById and
 * getSubsessionsForSession share the private getSubsessions, whose two optional filters choose the
 * WHERE clause. Cursors are returned open to the caller.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.android.db.access.interfaces.DataAccessGeneric;
import com.ixnelio.android.db.access.interfaces.DataAccessLocation;
import com.ixnelio.android.db.access.interfaces.DataAccessSearch;
import com.ixnelio.android.net.container.gson.entities.TagV2GsonModel;
import com.ixnelio.android.net.container.gson.objects.TreeNodeGsonModel;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

public final class DbSubsessions extends BaseDb implements
        DataAccessGeneric,
        DataAccessLocation,
        DataAccessSearch {

    /**
     * hasNote expression keyed on relatedSubSession. It is 1 when a joined note exists and 0 when
     * ifnull replaces the missing join value. It needs the notes alias n.
     */
    final static String NOTE_COLUMN = "(ifnull(n.relatedSubSession, 0) > 0)";
    /**
     * isFavourite expression built the same way over agendaitems. It needs the alias f.
     */
    final static String FAV_COLUMN = "(ifnull(f.relatedSubSession, 0) > 0)";

    public DbSubsessions(Context context, GenieConnectDatabase dbHelper) {
        super(context, dbHelper);
    }

    /**
     * No filter reaches getSubsessions, so every subsession is returned in priority order, then by
     * start time.
     */
    @Override
    public EasyCursor getAll() {
        return getSubsessions(null, null);
    }

    @Override
    public EasyCursor getById(long id) {
        return getSubsessions(null, id);
    }

    /**
     * Subsessions are keyed by a long id only, so this overload always throws
     * UnsupportedOperationException.
     */
    @Override
    public EasyCursor getById(String string) {
        throw new UnsupportedOperationException("Subsessions do not have String keys!");
    }

    /**
     * Returns the subsessions attached to one location through subsessions_locations, projecting
     * sl.locations along with the flags.
     */
    @Override
    public EasyCursor getByLocation(String location) {

        // Placeholder that never matches a real location
        final String nonNullLocation = location == null ? "!$%^NO_LOCATION&**^*" : location;

        final String[] projection = {
                alias("a.id", "_id"),
                alias("a.id", "id"),
                alias("a.name", "name"),
                alias("a.fullDescription", "fullDescription"),
                alias("sl.locations", "locations"),
                alias(FAV_COLUMN, "isFavourite"),
                alias(NOTE_COLUMN, "hasNote")
        };
        // The clause compares against the joined location column. A null location was replaced by
        // the placeholder, so the query returns nothing instead of binding null.
        final String selection = "locations=?";
        final String[] selectionArgs = {nonNullLocation};

        final boolean distinct = true;
        final String groupBy = null;
        final String having = null;
        final String sortOrder = null;

        final EasyCompatSqlModelBuilder qb = new EasyCompatSqlModelBuilder();

        qb.setDistinct(distinct);
        qb.setTables("subsessions a " +
                "LEFT OUTER JOIN subsessions_locations sl ON(sl.subsessions_id = a.id) " +
                "LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSubSession) " +
                "LEFT OUTER JOIN notes n ON (a.id = n.relatedSubSession)");
        qb.setQueryParams(projection, selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        return qb.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.SUBSESSION;
    }

    /**
     * Lists the location names for one subsession with each map reference from locations (alias
     * l). The map is null when no locations row matches. Rows sort by seqNo, then by name with the
     * collation suffix from getStringCollation applied to name.
     */
    public EasyCursor getSubsessionLocations(long id) {
        final String[] projection = new String[]{
                "seqNo AS seqNo",
                "locations AS name",
                "l.mapPosition_map AS map"
        };

        final String selection = "subsessions_id=?";
        final String[] selectionArgs = new String[]{String.valueOf(id)};
        final String groupBy = null;
        final String having = null;
        final String sortOrder = "seqNo, name" + getStringCollation();

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setTables("subsessions_locations" +
                " LEFT OUTER JOIN locations l ON (locations = l.name)");
        builder.setQueryParams(projection, selection, selectionArgs, groupBy, having, sortOrder);

        return builder.build().execute(getReadableDatabase());
    }

    /**
     * Shared query behind getAll, getById and getSubsessionsForSession. With both arguments null
     * there is no WHERE clause. id filters on a.id and sessionId filters on a.session. When both
     * are given, the sessionId filter replaces the id filter because it is assigned second.
     * Results sort by priority, then by start time.
     */
    private EasyCursor getSubsessions(Long sessionId, Long id) {
        final String[] projection = new String[]{
                "a.id AS _id",
                "a.id AS id",
                "a.name AS name",
                "a.fullDescription",
                "a.addToAgendaMessage AS addToAgendaMessage",
                "a.session",
                "a.priority",
                "a.runningTime_to AS runningTime_to",
                "a.runningTime_from AS runningTime_from",
                "a.fullDescription AS fullDescription",
                "a.shareUrl AS shareUrl",
                alias(FAV_COLUMN, "isFavourite"),
                alias(NOTE_COLUMN, "hasNote")
        };

        String selection = null;
        String[] selectionArgs = null;

        if (id != null) {
            selection = "a.id=?";
            selectionArgs = new String[]{String.valueOf(id)};
        }

        if (sessionId != null) {
            selection = "a.session=?";
            selectionArgs = new String[]{String.valueOf(sessionId)};
        }

        final String groupBy = null;
        final String having = null;
        final String sortOrder = "a.priority, a.runningTime_from";
        final boolean distinct = true;

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables(
                "subsessions a" +
                        " LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSubSession)" +
                        " LEFT OUTER JOIN notes n ON (a.id = n.relatedSubSession)"
        );
        builder.setQueryParams(projection, selection, selectionArgs, groupBy, having, sortOrder);

        return builder.build().execute(getReadableDatabase());
    }

    /**
     * Returns the subsessions whose ids are in the list. Null or empty input returns null instead
     * of a cursor.
     */
    public EasyCursor getSubSessionsByIds(ArrayList<Long> ids) {

        EasyCursor cursor = null;

        if (ids != null && ids.size() > 0) {

            final String[] projection = new String[]{
                    "a.id AS _id",
                    "a.id AS id",
                    "a.name AS name",
                    "a.fullDescription",
                    "a.addToAgendaMessage AS addToAgendaMessage",
                    "a.session",
                    "a.priority",
                    "a.runningTime_to AS runningTime_to",
                    "a.runningTime_from AS runningTime_from",
                    "a.fullDescription AS fullDescription",
                    "a.shareUrl AS shareUrl",
                    alias(FAV_COLUMN, "isFavourite"),
                    alias(NOTE_COLUMN, "hasNote")
            };

            // Adds one a.id=? term per id, joined by OR. Two ids give a.id=? OR a.id=?, and args
            // holds the ids as strings in list order.
            String selection = "a.id=?";

            for (int i = 1; i < ids.size(); ++i) {
                selection += " OR a.id=?";
            }

            String[] args = new String[ids.size()];

            for (int i = 0; i < ids.size(); ++i) {
                args[i] = String.valueOf(ids.get(i));
            }

            final String groupBy = null;
            final String having = null;
            final String sortOrder = "a.priority, a.runningTime_from";
            final boolean distinct = true;

            final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

            builder.setDistinct(distinct);
            builder.setTables(
                    "subsessions a" +
                            " LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSubSession)" +
                            " LEFT OUTER JOIN notes n ON (a.id = n.relatedSubSession)"
            );
            builder.setQueryParams(projection, selection, args, groupBy, having, sortOrder);

            cursor = builder.build().execute(getReadableDatabase());
        }
        return cursor;
    }

    /**
     * Lists one session's subsessions by passing sessionId as the only filter.
     */
    public EasyCursor getSubsessionsForSession(long sessionId) {
        return getSubsessions(sessionId, null);
    }

    /**
     * Unboxes id into getById(long). A null id throws NullPointerException.
     */
    @Override
    public EasyCursor search(Long id) {
        return getById(id);
    }

    @Override
    public EasyCursor search(String searchTerm) {
        return search(searchTerm, -1);
    }

    /**
     * Matches searchTerm against the whole name or the whole fullDescription with =, not as a
     * substring. So "Keynote" finds a subsession named exactly Keynote but not one named Opening
     * Keynote. A null term leaves no WHERE clause and returns every subsession.
     */
    @Override
    public EasyCursor search(String searchTerm, int limit) {
        final String[] projection = new String[]{
                "a.id AS _id",
                "a.id AS id",
                "a.name AS name",
                "a.fullDescription",
                "a.addToAgendaMessage AS addToAgendaMessage",
                "a.session",
                "a.priority",
                "a.runningTime_to AS runningTime_to",
                "a.runningTime_from AS runningTime_from",
                "a.fullDescription AS fullDescription",
                "a.shareUrl AS shareUrl",
                alias(FAV_COLUMN, "isFavourite"),
                alias(NOTE_COLUMN, "hasNote")
        };

        String selection = null;
        String[] selectionArgs = null;

        if (searchTerm != null) {
            selection = "a.fullDescription=? OR a.name=?";
            selectionArgs = new String[]{String.valueOf(searchTerm), String.valueOf(searchTerm)};
        }

        final boolean distinct = true;
        final String groupBy = null;
        final String having = null;
        final String sortOrder = "a.priority, a.runningTime_from";

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables(
                "subsessions a" +
                        " LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSubSession)" +
                        " LEFT OUTER JOIN notes n ON (a.id = n.relatedSubSession)"

        );

        // A limit of zero or more goes to the seven-argument setQueryParams as a string. A
        // negative limit, such as the -1 from search(String), omits it.
        if (limit >= 0) {
            builder.setQueryParams(projection, selection, selectionArgs, groupBy, having, sortOrder, String.valueOf(limit));
        } else {
            builder.setQueryParams(projection, selection, selectionArgs, groupBy, having, sortOrder);
        }

        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public EasyCursor search(String searchTerm, TreeNodeGsonModel<TagV2GsonModel> childGenieEntityTagElement) {
        return null;
    }


    /**
     * Location-aware search over subsessions. Name and description match as substrings, and the
     * location must match the trimmed term under LIKE. Rows with no location are dropped by
     * locations IS NOT NULL. searchTerm must be non-null. A limit of zero or less means unlimited,
     * and no sort order is set.
     */
    @Override
    public EasyCursor searchForLocation(String searchTerm, int limit) {
        final String[] projection = new String[]{
                "a.id AS _id",
                "a.id AS id",
                "a.runningTime_from AS runningTime_from",
                "a.runningTime_to AS runningTime_to",
                "a.name AS name",
                "locations",
                alias(FAV_COLUMN, "isFavourite"),
                alias(NOTE_COLUMN, "hasNote")
        };

        final boolean distinct = true;
        final String selection = "(a.name like ? OR a.fullDescription like ? OR locations like ?) " +
                "AND locations IS NOT NULL";
        final String[] selectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%", searchTerm.trim()};
        final String groupBy = null;
        final String having = null;
        final String sortOrder = null;
        final String lim = limit > 0 ? String.valueOf(limit) : null;

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables(
                "subsessions a " +
                        "LEFT OUTER JOIN subsessions_locations sl " +
                        "ON(sl.subsessions_id = a.id) " +
                        "LEFT OUTER JOIN agendaitems f " +
                        "ON (a.id = f.relatedSubSession) " +
                        "LEFT OUTER JOIN notes n " +
                        "ON (a.id = n.relatedSubSession)"

        );

        builder.setQueryParams(projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder,
                lim);

        return builder.build().execute(getReadableDatabase());
    }
}
