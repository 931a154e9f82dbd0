/*
 * Reads conference sessions from the local SQLite database and returns them as EasyCursor results,
 * looked up by id, by a list of ids, by location, by exhibitor or by search term. The session
 * queries left-join agendaitems (alias f) and usually notes (alias n) to derive the isFavourite
 * and hasNote flags. Those joins can repeat a session once per matching row, so every such query
 * asks for DISTINCT. getByLocation, getSessionsForExhibitor and searchForLocation pass their WHERE
 * clause through appendPermissionsCheck from BaseDb. Cursors are handed to the caller still open,
 * except in getSessionCalendarLimits, which reads one aggregate row and closes its own cursor.
 */
package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.interfaces.DataAccessLocation;
import com.ixnelio.android.db.access.interfaces.DataAccessSearch;
import com.ixnelio.android.net.container.gson.entities.TagV2GsonModel;
import com.ixnelio.android.net.container.gson.objects.TreeNodeGsonModel;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

public final class DbSessions extends BaseDb implements
        DataAccessLocation,
        DataAccessSearch {

    /**
     * SQL expression for hasNote. It yields 1 when a notes row joined on relatedSession holds a
     * positive value. It yields 0 when the left join found no note, because ifnull turns the
     * missing value into 0. Any query that uses it must alias the notes table as n.
     */
    final static String NOTE_COLUMN = "(ifnull(n.relatedSession, 0) > 0)";
    /**
     * SQL expression for isFavourite, built the same way as NOTE_COLUMN but over agendaitems. Any
     * query that uses it must alias that table as f.
     */
    final static String FAV_COLUMN = "(ifnull(f.relatedSession, 0) > 0)";

    public DbSessions(Context context, GenieConnectDatabase dbHelper) {
        super(context, dbHelper);
    }

    /**
     * Returns the sessions attached to one location name through sessions_locations, with id,
     * name, description and both flags. _id repeats id because Android cursor adapters need a
     * column of that name.
     */
    @Override
    public EasyCursor getByLocation(String location) {

        // Placeholder that never matches a real location
        final String nonNullLocation = location == null ? "!$%^NO_LOCATION&**^*" : location;

        final String[] projection = {
                "a.id _id",
                "a.id id",
                "a.name name",
                "a.fullDescription fullDescription",
                alias(FAV_COLUMN, "isFavourite"),
                alias(NOTE_COLUMN, "hasNote")
        };

        // The clause compares against the joined sl.locations column. Because a null location was
        // swapped for the placeholder, this query returns no rows instead of binding a null
        // argument.
        final String selection = appendPermissionsCheck("locations=?");
        final String[] selectionArgs = {nonNullLocation};

        final String having = null;
        final String groupBy = null;
        final String orderBy = null;

        final EasyCompatSqlModelBuilder qb = new EasyCompatSqlModelBuilder();

        // DISTINCT is needed because several agenda items or notes for one session each add a
        // joined row with the same projected values.
        qb.setDistinct(true);
        qb.setTables("sessions a " +
                "LEFT OUTER JOIN sessions_locations sl ON(sl.sessions_id = a.id) " +
                "LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSession) " +
                "LEFT OUTER JOIN notes n ON (a.id = n.relatedSession)");
        qb.setQueryParams(projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy);

        return qb.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.SESSION;
    }

    /**
     * Detail query for one session by primary key. It adds the track colour from tracks, joined on
     * the track name, and colour is null when no track matches. DISTINCT folds the rows multiplied
     * by several agenda items or notes into one.
     */
    public EasyCursor getSession(long id) {
        GenieQueryBuilder genieQueryBuilder = new GenieQueryBuilder();
        genieQueryBuilder.addColumn("a", "id", "id");
        genieQueryBuilder.addColumn("a", "name", "name");
        genieQueryBuilder.addColumn("a", "runningTime_from", "runningTime_from");
        genieQueryBuilder.addColumn("a", "runningTime_to", "runningTime_to");
        genieQueryBuilder.addColumn("a", "fullDescription", "fullDescription");
        genieQueryBuilder.addColumn("a", "eventDay", "eventDay");
        genieQueryBuilder.addColumn("track");
        genieQueryBuilder.addColumn("location");
        genieQueryBuilder.addColumn("addToAgendaMessage");
        genieQueryBuilder.addColumn("leadChair");
        genieQueryBuilder.addColumn("shareUrl");
        genieQueryBuilder.addColumn("permissionGroup");
        genieQueryBuilder.addColumn("b", "colour", "colour");
        genieQueryBuilder.addColumn(FAV_COLUMN, "isFavourite");
        genieQueryBuilder.addColumn(NOTE_COLUMN, "hasNote");
        genieQueryBuilder.addTable("sessions", "a");
        genieQueryBuilder.addLeftJoin("tracks", "b", "(a.track = b.name)");
        genieQueryBuilder.addLeftJoin("agendaitems", "f", "(a.id = f.relatedSession)");
        genieQueryBuilder.addLeftJoin("notes", "n", "(a.id = n.relatedSession)");
        genieQueryBuilder.addWhere("a.id=?", String.valueOf(id));
        genieQueryBuilder.setDistinct(true);
        return genieQueryBuilder.build().execute(getReadableDatabase());
    }

    /**
     * Returns the sessions whose ids are in the list, ordered by id. Null or empty input returns
     * null rather than an empty cursor, so callers must check for null.
     */
    public EasyCursor getSessionsById(ArrayList<Long> ids) {

        EasyCursor cursor = null;

        if (ids != null && ids.size() > 0) {
            GenieQueryBuilder genieQueryBuilder = new GenieQueryBuilder();
            genieQueryBuilder.addColumn("a", "id", "id");
            genieQueryBuilder.addColumn("a", "name", "name");
            genieQueryBuilder.addColumn("a", "runningTime_from", "runningTime_from");
            genieQueryBuilder.addColumn("a", "runningTime_to", "runningTime_to");
            genieQueryBuilder.addColumn("a", "fullDescription", "fullDescription");
            genieQueryBuilder.addColumn("a", "eventDay", "eventDay");
            genieQueryBuilder.addColumn("track");
            genieQueryBuilder.addColumn("location");
            genieQueryBuilder.addColumn("addToAgendaMessage");
            genieQueryBuilder.addColumn("leadChair");
            genieQueryBuilder.addColumn("shareUrl");
            genieQueryBuilder.addColumn("permissionGroup");
            genieQueryBuilder.addColumn("b", "colour", "colour");
            genieQueryBuilder.addColumn(FAV_COLUMN, "isFavourite");
            genieQueryBuilder.addColumn(NOTE_COLUMN, "hasNote");
            genieQueryBuilder.addTable("sessions", "a");
            genieQueryBuilder.addLeftJoin("tracks", "b", "(a.track = b.name)");
            genieQueryBuilder.addLeftJoin("agendaitems", "f", "(a.id = f.relatedSession)");
            genieQueryBuilder.addLeftJoin("notes", "n", "(a.id = n.relatedSession)");
            genieQueryBuilder.addOrderBy("id");

            // Builds one placeholder per id. For three ids the clause is a.id=? OR a.id=? OR
            // a.id=?, and args below holds the ids as strings in the same order. A duplicate id
            // only repeats a term.
            String selection = "a.id=?";

            for (int i=1; i<ids.size(); ++i) {
                selection += " OR a.id=?";
            }

            String[] args = new String[ids.size()];

            for (int i=0; i<ids.size(); ++i) {
                args[i] = String.valueOf(ids.get(i));
            }

            genieQueryBuilder.addWhere(selection, args);
            genieQueryBuilder.setDistinct(true);
            cursor = genieQueryBuilder.build().execute(getReadableDatabase());
        }

        return cursor;
    }

    /**
     * @return the earliest start time and the latest finish time; agenda items and meetings are
     * included only when includeMeetings is set.
     */
    public String[] getSessionCalendarLimits(boolean includeMeetings) {
        // Returns {start, finish} as time-of-day strings. TIME() drops the date part, so sessions
        // on different days compare only by clock time, for example 09:30:00 against 14:00:00.
        final String table;
        final String[] projection;

        if (includeMeetings) {
            // The comma-separated list is a cross join of the three tables, so the aggregates see
            // every combination of rows. If any of the three tables is empty, the product is empty
            // and both values come back null.
            table = "sessions a, agendaitems b, meetings c";
            projection = new String[]{
                    "MIN(" +
                            "MIN(" +
                            "MIN(" + "TIME(a.runningTime_from)" + ")" + ", " +
                            "MIN(" + "TIME(b.runningTime_from)" + ")" + ")" + "" +
                            ", " +
                            "TIME(c.runningTime_from)" +
                            ") start",
                    "MAX(" +
                            "MAX(" +
                            "MAX(" + "TIME(a.runningTime_to)" + ")" + ", " +
                            "  MAX(" + "TIME(b.runningTime_to)" + ")" + ")" + "" +
                            ", " +
                            "  TIME(c.runningTime_to)" +
                            ")" +
                            "   finish"
            };
        } else {
            // Without meetings only the sessions table is scanned. On an empty table MIN and MAX
            // still yield one row, holding nulls.
            table = "sessions";
            projection = new String[]{
                    "MIN(TIME(runningTime_from)) start",
                    "MAX(TIME(runningTime_to)) finish"
            };
        }
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        final Cursor cursor = qb.query(getReadableDatabase(), projection, null, null, null, null, null);
        // An aggregate query without GROUP BY returns exactly one row, so moveToFirst lands on it.
        // The cursor is closed before the array is returned.
        cursor.moveToFirst();
        final String start = cursor.getString(cursor.getColumnIndexOrThrow("start"));
        final String finish = cursor.getString(cursor.getColumnIndexOrThrow("finish"));
        DbHelper.close(cursor);
        return new String[]{start, finish};
    }

    /**
     * Lists the location names attached to one session, each with its map reference. The left join
     * keeps a location name that has no locations row and gives it a null map. Rows sort by seqNo,
     * then by name.
     */
    public EasyCursor getSessionLocations(long id) {
        final String[] projection = new String[]{
                alias("sl.seqNo", "seqNo"),
                alias("sl.locations", "name"),
                alias("l.mapPosition_map", "map")
        };

        final String selection = "sl.sessions_id=?";
        final String[] selectionArgs = new String[]{String.valueOf(id)};
        final String groupBy = null;
        final String having = null;
        // The suffix from getStringCollation is concatenated straight after name, so it applies
        // only to that sort key.
        final String sortOrder = "seqNo, name" + getStringCollation();

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setTables("sessions_locations sl " +
                "LEFT OUTER JOIN locations l ON (sl.locations = l.name)");
        builder.setQueryParams(projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        return builder.build().execute(getReadableDatabase());
    }

    /**
     * Returns the sessions linked to one exhibitor through exhibitors_sessions, ordered by start
     * time, then end time. Only the favourite flag is projected, so notes is not joined here, and
     * colour comes from the tracks join.
     */
    public EasyCursor getSessionsForExhibitor(long exhibitor) {
        final String[] projection = new String[]{
                "a.id _id",
                "a.id id",
                "a.name name",
                "a.runningTime_from runningTime_from",
                "a.runningTime_to runningTime_to",
                "track",
                "location",
                "colour",
                "a.fullDescription fullDescription",
                "leadChair",
                "shareUrl",
                alias(FAV_COLUMN, "isFavourite"),

        };

        // The exhibitor filter sits on the left-joined table c, so a session with no link row
        // never matches. The permissions check is appended to this clause.
        final String selection = appendPermissionsCheck("c.exhibitors_id=?");
        final String[] selectionArgs = new String[]{String.valueOf(exhibitor)};
        final String groupBy = null;
        final String having = null;
        final String sortOrder = "a.runningTime_from, a.runningTime_to";
        final boolean distinct = true;

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables(" sessions a " +
                        "LEFT OUTER JOIN exhibitors_sessions c ON (c.sessions = a.id) " +
                        "LEFT OUTER JOIN tracks b ON (a.track = b.name) " +
                        "LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSession)"
        );
        builder.setQueryParams(projection, selection, selectionArgs, groupBy, having, sortOrder);

        return builder.build().execute(getReadableDatabase());
    }

    /**
     * Lists session and location pairs whose mapPosition_vectors is null. The query starts from
     * sessions_locations, so every row carries a location name. The aliases sid, sn and ln hold
     * the session id, session name and location name.
     */
    public EasyCursor getSessionsWithoutLocation() {

        final boolean distinct = true;
        final String[] projection = new String[]{
                "sessions.id AS _id",
                "sessions.id AS sid",
                "sessions.name AS sn",
                "sessions_locations.locations AS ln"
        };

        final String selection = "mapPosition_vectors IS NULL";
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String sortOrder = null;

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables("sessions_locations" +
                " LEFT OUTER JOIN sessions ON (sessions_locations.sessions_id = sessions.id)" +
                " LEFT OUTER JOIN locations ON (sessions_locations.locations = locations.name)");


        builder.setQueryParams(projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder);

        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public EasyCursor search(String searchTerm, TreeNodeGsonModel<TagV2GsonModel> childGenieEntityTagElement) {
        return null;
    }

    /**
     * Searches only sessions that have a location. Name and description match as substrings, while
     * the location must match the whole trimmed term. For the search term " Hall A " the args are
     * "% Hall A %", "% Hall A %" and "Hall A". searchTerm must be non-null because it is
     * concatenated and trimmed.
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
                FAV_COLUMN + " isFavourite",
                NOTE_COLUMN + " hasNote"
        };

        // locations IS NOT NULL drops sessions for which the left join to sessions_locations found
        // no row.
        final String selection = appendPermissionsCheck("(a.name like ? OR a.fullDescription like ? OR locations like ?) " +
                "AND locations IS NOT NULL");
        final String[] selectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%", searchTerm.trim()};
        final String groupBy = null;
        final String having = null;
        final String sortOrder = "a.name";
        // A limit of zero or less means no LIMIT clause. The seven-argument setQueryParams takes
        // the limit as a string.
        final String lim = limit > 0 ? String.valueOf(limit) : null;

        final boolean distinct = true;

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();

        builder.setDistinct(distinct);
        builder.setTables("sessions a LEFT OUTER JOIN sessions_locations sl ON(sl.sessions_id = a.id) " +
                "LEFT OUTER JOIN agendaitems f ON (a.id = f.relatedSession) " +
                "LEFT OUTER JOIN notes n ON (a.id = n.relatedSession)");

        builder.setQueryParams(projection,
                selection,
                selectionArgs,
                groupBy,
                having,
                sortOrder,
                lim);

        return builder.build().execute(getReadableDatabase());

    }

    /**
     * Unlimited search: -1 fails the limit >= 0 test in the overload, so no limit is set.
     */
    @Override
    public EasyCursor search(String searchTerm) {
        return search(searchTerm, -1);
    }

    /**
     * Free-text search. Each OR condition matches searchTerm as a substring of the session name,
     * its track name, an attached agenda item name or a note text. Any limit of zero or more goes
     * to setLimit, and a negative limit leaves the result unlimited.
     */
    @Override
    public EasyCursor search(String searchTerm, int limit) {
        GenieQueryBuilder genieQueryBuilder = new GenieQueryBuilder();
        genieQueryBuilder.addColumn("a", "id", "id");
        genieQueryBuilder.addColumn("a", "name", "name");
        genieQueryBuilder.addColumn("a", "runningTime_from", "runningTime_from");
        genieQueryBuilder.addColumn("a", "runningTime_to", "runningTime_to");
        genieQueryBuilder.addColumn("a", "fullDescription", "fullDescription");
        genieQueryBuilder.addColumn("track");
        genieQueryBuilder.addColumn("location");
        genieQueryBuilder.addColumn("addToAgendaMessage");
        genieQueryBuilder.addColumn("leadChair");
        genieQueryBuilder.addColumn("shareUrl");
        genieQueryBuilder.addColumn("permissionGroup");
        genieQueryBuilder.addColumn(FAV_COLUMN, "isFavourite");
        genieQueryBuilder.addColumn( NOTE_COLUMN, "hasNote");
        genieQueryBuilder.addTable("sessions","a");
        genieQueryBuilder.addLeftJoin("tracks", "b", "(a.track = b.name)");
        genieQueryBuilder.addLeftJoin("agendaitems", "f", "(a.id = f.relatedSession)");
        genieQueryBuilder.addLeftJoin("notes", "n", "(a.id = n.relatedSession)");
        // The term is bound as a parameter and wrapped in % by SQLite concatenation. Quotes in it
        // cannot break the statement, while % or _ inside it still act as LIKE wildcards.
        genieQueryBuilder.addWhere(GenieQueryBuilder.WhereLink.OR, "a.name LIKE '%' || ? || '%'", searchTerm);
        genieQueryBuilder.addWhere(GenieQueryBuilder.WhereLink.OR, "b.name LIKE '%' || ? || '%'", searchTerm);
        genieQueryBuilder.addWhere(GenieQueryBuilder.WhereLink.OR, "f.name LIKE '%' || ? || '%'", searchTerm);
        genieQueryBuilder.addWhere(GenieQueryBuilder.WhereLink.OR, "n.note LIKE '%' || ? || '%'", searchTerm);
        genieQueryBuilder.setDistinct(true);

        if (limit >= 0) {
            genieQueryBuilder.setLimit(limit);
        }

        return genieQueryBuilder.build().execute(getReadableDatabase());
    }

    /**
     * Delegates to getSession. A null id throws NullPointerException when it is unboxed to long.
     */
    @Override
    public EasyCursor search(Long id) {
        return getSession(id);
    }
}
