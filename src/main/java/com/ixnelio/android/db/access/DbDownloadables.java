/*
 * Queries downloadables and adds to each row a favourite flag and a note flag, filters through the
 * base class permission check and orders by name. Each public lookup supplies only its own where
 * clause and arguments to the shared query, which returns a cursor moved to its first row.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Downloadable;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Downloadable files, alone or as attached to other entities.
 */
public final class DbDownloadables extends BaseDb {

    /**
     * Computed per row as 1 if any favourite references this downloadable, else 0, so several
     * matching favourites never multiply rows as a join would.
     */
    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouritedownloadables f WHERE f.downloadable = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedDownloadable = a.id)";

    public DbDownloadables(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    private String[] getProjection() {
        return GenieConnectDatabase.concat(getDb().getColumns(Downloadable.TABLE_NAME, "a"),
                "a.id AS _id",
                alias(FAV_COLUMN, IS_FAVOURITE),
                alias(NOTE_COLUMN, HAS_NOTE));
    }

    private EasyCursor query(final String where, final String[] args) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setDistinct(true);
        builder.setTables(Downloadable.TABLE_NAME + " a");
        builder.setQueryParams(getProjection(),
                appendPermissionsCheck(where),
                args,
                null,
                null,
                "a.name" + getStringCollation());
        // An empty result leaves the cursor empty after moveToFirst; callers must check before
        // reading columns.
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    public EasyCursor getDownloadable(final long id) {
        return query("a.id=?", new String[]{String.valueOf(id)});
    }

    /**
     * @return the downloadables attached to the products of the exhibitor
     */
    public EasyCursor getDownloadablesForExhibitorProducts(final long exhibitorId) {
        final String id = String.valueOf(exhibitorId);
        // Product ids come from products the exhibitor owns directly and from links in
        // exhibitors_products, merged by UNION. The same exhibitor id is bound twice, once for
        // each placeholder, so the argument order must match the placeholders.
        return query("a.id IN (SELECT pd.downloadables FROM products_downloadables pd WHERE pd.products_id IN ("
                        + "SELECT p.id FROM products p WHERE p.exhibitor=? "
                        + "UNION SELECT ep.products FROM exhibitors_products ep WHERE ep.exhibitors_id=?))",
                new String[]{id, id});
    }

    public EasyCursor getDownloadablesForSubsession(final long subsessionId) {
        // Only downloadables linked to the subsession through the join table are matched; an
        // unknown subsession gives an empty cursor.
        return query("a.id IN (SELECT sd.downloadables FROM subsessions_downloadables sd WHERE sd.subsessions_id=?)",
                new String[]{String.valueOf(subsessionId)});
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.DOWNLOADABLE;
    }
}
