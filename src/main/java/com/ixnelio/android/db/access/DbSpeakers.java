/*
 * Reads speakers as EasyCursor rows through the one query helper. It adds an _id and favourite and
 * note flags to the speaker table's columns, and passes the where clause through
 * appendPermissionsCheck. Session and subsession lookups join a link table to the speakers and
 * order by its seqNo. Each cursor comes back moved to its first row.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Speaker;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Speakers, alone or in the roles they have at sessions and subsessions.
 */
public final class DbSpeakers extends BaseDb {

    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouritespeakers f WHERE f.speaker = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedSpeaker = a.id)";

    public DbSpeakers(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * Every public query funnels through here, so all of them share one projection and
     * positioning. The caller's tables must name the speaker table "a", because the projection and
     * both flag subqueries refer to that alias.
     */
    private EasyCursor query(final String tables, final String where, final String[] args, final String orderBy) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(tables);
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(Speaker.TABLE_NAME, "a"),
                        "a.id AS _id",
                        alias(FAV_COLUMN, IS_FAVOURITE),
                        alias(NOTE_COLUMN, HAS_NOTE)),
                appendPermissionsCheck(where),
                args,
                null,
                null,
                orderBy);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        // moveToFirst returns false on an empty result, which leaves the cursor with no rows to
        // read.
        cursor.moveToFirst();
        return cursor;
    }

    public EasyCursor getById(final long id) {
        return query(Speaker.TABLE_NAME + " a", "a.id=?", new String[]{String.valueOf(id)}, null);
    }

    /**
     * Speakers by name.
     * @param tag a tag the speaker must have, or null
     * @param filter text the name or company must contain, or null
     * @param favouritesOnly only the visitor's favourites
     */
    public EasyCursor getSpeakers(final String tag, final String filter, final boolean favouritesOnly) {
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (tag != null) {
            where.append(AND).append("EXISTS (SELECT 1 FROM speakers_tags t WHERE t.speakers_id = a.id AND t.tags=?)");
            args.add(tag);
        }
        if (filter != null) {
            where.append(AND).append("(a.firstNames LIKE ? OR a.lastNames LIKE ? OR a.companyName LIKE ?)");
            args.add("%" + filter + "%");
            args.add("%" + filter + "%");
            // One filter is matched against three columns, so the same pattern is bound three
            // times to fill the three placeholders in order.
            args.add("%" + filter + "%");
        }
        if (favouritesOnly) {
            where.append(AND).append(FAV_COLUMN);
        }
        return query(Speaker.TABLE_NAME + " a",
                where.toString(),
                args.isEmpty() ? null : args.toArray(new String[args.size()]),
                "a.lastNames" + getStringCollation() + ", a.firstNames");
    }

    /**
     * @return the session's speakers of the type, in the session's order
     */
    public EasyCursor getSpeakersForSession(final long sessionId, final Speaker.SpeakerType type) {
        final String linkTable;
        // Any type other than KEY_SPEAKER or CO_CHAIR reads sessions_speakers. A null type throws
        // NullPointerException at this switch.
        switch (type) {
            case KEY_SPEAKER:
                linkTable = "sessions_keySpeakers";
                break;
            case CO_CHAIR:
                linkTable = "sessions_coChairs";
                break;
            default:
                linkTable = "sessions_speakers";
                break;
        }
        // For KEY_SPEAKER this joins "sessions_keySpeakers l INNER JOIN ... ON (a.id =
        // l.keySpeakers)". The inner join drops link rows whose speaker is not stored.
        return query(linkTable + " l INNER JOIN " + Speaker.TABLE_NAME + " a ON (a.id = l." + columnOf(linkTable) + ")",
                "l.sessions_id=?", new String[]{String.valueOf(sessionId)}, "l.seqNo");
    }

    /**
     * @return the subsession's speakers of the type (co-chairs are a session role only), in the
     * subsession's order
     */
    public EasyCursor getSpeakersForSubSession(final long subsessionId, final Speaker.SpeakerType type) {
        // Only KEY_SPEAKER is checked here. CO_CHAIR, any other type and null all read
        // subsessions_speakers.
        final String linkTable = type == Speaker.SpeakerType.KEY_SPEAKER ? "subsessions_keySpeakers" : "subsessions_speakers";
        return query(linkTable + " l INNER JOIN " + Speaker.TABLE_NAME + " a ON (a.id = l." + columnOf(linkTable) + ")",
                "l.subsessions_id=?", new String[]{String.valueOf(subsessionId)}, "l.seqNo");
    }

    /**
     * A link table "owner_key" keeps the linked ids in the column "key".
     */
    private static String columnOf(final String linkTable) {
        // The name is cut after the first underscore: "subsessions_speakers" gives "speakers". A
        // name without an underscore comes back whole, because indexOf returns -1.
        return linkTable.substring(linkTable.indexOf('_') + 1);
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.SPEAKER;
    }
}
