package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Visitor;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Visitors (the people at the event), with their favourite and note flags.
 */
public final class DbVisitors extends BaseDb {

    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouritevisitors f WHERE f.visitor = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedVisitor = a.id)";
    /**
     * The group the details screen files an interest under when it has no parent group; it shows
     * that group's header as its interests title.
     */
    private static final String NO_PARENT_GROUP = "      ==  ==  NO PARENT ##*";

    public DbVisitors(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @param interest an interest's name, as the visitors' interests give it
     * @return the name of the interest's parent group, the no-parent marker for an interest of no
     * group, or null if the interest is unknown
     */
    public String getParentForInterest(final String interest) {
        String parent = null;
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT interests_parent FROM visitors_interests WHERE interests_name = ? LIMIT 1", new String[]{interest});
        try {
            if (c.moveToFirst()) {
                parent = c.isNull(0) || c.getString(0).length() == 0 ? NO_PARENT_GROUP : c.getString(0);
            }
        } finally {
            c.close();
        }
        return parent;
    }

    /**
     * @param id the visitor, or -1 for all
     * @param filter text the name or company must contain, or null
     * @param favouritesOnly only the visitor's favourite people
     * @param limit the most rows to return; zero or less means all
     */
    public EasyCursor getVisitors(final long id, final String filter, final boolean favouritesOnly, final int limit) {
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (id != -1) {
            where.append(AND).append("a.id=?");
            args.add(String.valueOf(id));
        }
        if (filter != null) {
            where.append(AND).append("(a.firstNames LIKE ? OR a.lastNames LIKE ? OR a.companyName LIKE ?)");
            args.add("%" + filter + "%");
            args.add("%" + filter + "%");
            args.add("%" + filter + "%");
        }
        if (favouritesOnly) {
            where.append(AND).append(FAV_COLUMN);
        }

        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Visitor.TABLE_NAME + " a");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(Visitor.TABLE_NAME, "a"),
                        "a.id AS _id",
                        alias(FAV_COLUMN, IS_FAVOURITE),
                        alias(NOTE_COLUMN, HAS_NOTE)),
                where.toString(),
                args.isEmpty() ? null : args.toArray(new String[args.size()]),
                null,
                null,
                "a.lastNames" + getStringCollation() + ", a.firstNames",
                limit > 0 ? String.valueOf(limit) : null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    public boolean isVisitorFavourited(final long id) {
        final Cursor c = getReadableDatabase().rawQuery(
                "SELECT 1 FROM favouritevisitors WHERE visitor=? LIMIT 1", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.VISITOR;
    }
}
