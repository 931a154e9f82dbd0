package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Note;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * The visitor's notes. Each note is attached to one entity through its related column for that
 * entity kind.
 */
public final class DbNotes extends BaseDb {

    /** Kind, related column, table, name expression, image expression and favourite check of each notable kind. */
    private static final String[][] KINDS = {
            {"exhibitors", "relatedExhibitor", "exhibitors", "x.name", "x.logoUrl",
                    "EXISTS (SELECT 1 FROM favouriteexhibitors f WHERE f.exhibitor = n.relatedExhibitor)"},
            {"products", "relatedProduct", "products", "x.name", "x.mainImageUrl",
                    "EXISTS (SELECT 1 FROM favouriteproducts f WHERE f.product = n.relatedProduct)"},
            {"poi", "relatedPoi", "poi", "x.name", "x.thumbUrl",
                    "EXISTS (SELECT 1 FROM favouritepoi f WHERE f.poi = n.relatedPoi)"},
            {"speakers", "relatedSpeaker", "speakers", "ifnull(x.fullTitleNames, x.firstNames || ' ' || x.lastNames)", "x.mugShotUrl",
                    "EXISTS (SELECT 1 FROM favouritespeakers f WHERE f.speaker = n.relatedSpeaker)"},
            {"visitors", "relatedVisitor", "visitors", "ifnull(x.fullTitleNames, x.firstNames || ' ' || x.lastNames)", "x.mugShotUrl",
                    "EXISTS (SELECT 1 FROM favouritevisitors f WHERE f.visitor = n.relatedVisitor)"},
            {"downloadables", "relatedDownloadable", "downloadables", "x.name", "x.thumbnailUrl",
                    "EXISTS (SELECT 1 FROM favouritedownloadables f WHERE f.downloadable = n.relatedDownloadable)"},
            {"sessions", "relatedSession", "sessions", "x.name", "NULL",
                    "EXISTS (SELECT 1 FROM agendaitems f WHERE f.relatedSession = n.relatedSession)"},
            {"subsessions", "relatedSubSession", "subsessions", "x.name", "NULL",
                    "EXISTS (SELECT 1 FROM agendaitems f WHERE f.relatedSubSession = n.relatedSubSession)"}
    };

    public DbNotes(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the id of the note on the entity, or -1 if it has none
     */
    public long getNoteId(final String entityKind, final long entityId) {
        final String column = getRelatedColumn(entityKind);
        long noteId = -1;
        if (column != null) {
            final Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id FROM " + Note.TABLE_NAME + " WHERE " + column + "=? LIMIT 1",
                    new String[]{String.valueOf(entityId)});
            try {
                if (c.moveToFirst()) {
                    noteId = c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return noteId;
    }

    /**
     * Notes with what they are attached to: "note" (also as "fullDescription", which the notes list
     * shows), "entity" is the kind, "entityId" its id, "name" and
     * "image" its name and picture, "isFavourite" whether it is a favourite.
     * @param noteId one note, or null for all
     * @param entityKind only notes on this kind, or null
     * @param filter text the note or the entity's name must contain, or null
     */
    public EasyCursor getNotes(final Long noteId, final String entityKind, final String filter) {
        final StringBuilder entity = new StringBuilder("CASE");
        final StringBuilder entityId = new StringBuilder("CASE");
        final StringBuilder name = new StringBuilder("CASE");
        final StringBuilder image = new StringBuilder("CASE");
        final StringBuilder favourite = new StringBuilder("CASE");
        for (String[] kind : KINDS) {
            final String when = " WHEN n." + kind[1] + " IS NOT NULL THEN ";
            final String from = " FROM " + kind[2] + " x WHERE x.id = n." + kind[1] + ")";
            entity.append(when).append('\'').append(kind[0]).append('\'');
            entityId.append(when).append("n.").append(kind[1]);
            name.append(when).append("(SELECT ").append(kind[3]).append(from);
            image.append(when).append("(SELECT ").append(kind[4]).append(from);
            favourite.append(when).append(kind[5]);
        }

        final String[] projection = {
                "n.id AS _id",
                "n.id AS id",
                "n.note AS note",
                "n.note AS fullDescription",
                "n.modifiedDate AS modifiedDate",
                entity.append(" END").toString() + " AS entity",
                entityId.append(" END").toString() + " AS entityId",
                name.append(" END").toString() + " AS name",
                image.append(" END").toString() + " AS image",
                "1 AS " + HAS_NOTE,
                favourite.append(" ELSE 0 END").toString() + " AS " + IS_FAVOURITE
        };

        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (noteId != null) {
            where.append(AND).append("n.id=?");
            args.add(String.valueOf(noteId));
        }
        final String column = getRelatedColumn(entityKind);
        if (column != null) {
            where.append(AND).append("n.").append(column).append(IS_NOT_NULL);
        }

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        if (filter != null) {
            // name is a result column, so the filter goes into an outer query
            builder.setTables("(SELECT " + join(projection) + " FROM " + Note.TABLE_NAME + " n WHERE " + where + ") n");
            builder.setQueryParams(new String[]{"*"},
                    "(note LIKE ? OR name LIKE ?)",
                    concat(args, "%" + filter + "%", "%" + filter + "%"),
                    null, null, "name" + getStringCollation());
        } else {
            builder.setTables(Note.TABLE_NAME + " n");
            builder.setQueryParams(projection,
                    where.toString(),
                    args.isEmpty() ? null : args.toArray(new String[args.size()]),
                    null, null, "name" + getStringCollation());
        }
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * @return the ids of the visitors that have a note
     */
    public ArrayList<Long> getVisitorsWithNotes() {
        final ArrayList<Long> ids = new ArrayList<Long>();
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT DISTINCT relatedVisitor FROM " + Note.TABLE_NAME + " WHERE relatedVisitor IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * @return the note column pointing at entities of the kind, or null for a kind notes cannot
     * be attached to
     */
    static String getRelatedColumn(final String entityKind) {
        if (entityKind != null) {
            for (String[] kind : KINDS) {
                if (kind[0].equalsIgnoreCase(entityKind)) {
                    return kind[1];
                }
            }
        }
        return null;
    }

    private static String join(final String[] parts) {
        final StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() == 0 ? "" : ", ").append(part);
        }
        return sb.toString();
    }

    private static String[] concat(final List<String> args, final String... more) {
        final List<String> all = new ArrayList<String>(args);
        for (String arg : more) {
            all.add(arg);
        }
        return all.toArray(new String[all.size()]);
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.NOTE;
    }
}
