/*
 * Reads products from the event database as EasyCursor rows. Each row carries its exhibitor's name
 * and favourite and note flags worked out per row. getById returns its cursor moved to the row.
 * getProducts combines the optional tag, name and favourite filters and orders the rows by name.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Product;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Products, with the name of their exhibitor.
 */
public final class DbProducts extends BaseDb {

    /**
     * Both subqueries refer to the product as "a", which TABLES supplies. FAV_COLUMN doubles as
     * the favourites-only filter.
     */
    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouriteproducts f WHERE f.product = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedProduct = a.id)";

    public DbProducts(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * The outer join keeps products whose exhibitor is missing or unset; for those rows
     * exhibitorName is NULL.
     */
    private static final String TABLES = Product.TABLE_NAME + " a LEFT OUTER JOIN exhibitors e ON (e.id = a.exhibitor)";

    private String[] getProjection() {
        return GenieConnectDatabase.concat(getDb().getColumns(Product.TABLE_NAME, "a"),
                "a.id AS _id",
                "e.name AS exhibitorName",
                alias(FAV_COLUMN, IS_FAVOURITE),
                alias(NOTE_COLUMN, HAS_NOTE));
    }

    /**
     * @return the product, positioned on its row if found
     */
    public EasyCursor getById(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(TABLES);
        builder.setQueryParams(getProjection(),
                "a.id=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        final EasyCursor cursor = builder.build().execute(getReadableDatabase());
        // If no product matches, the cursor is empty and moveToFirst returns false, so callers
        // must check before reading.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Products by name, with the name of their exhibitor.
     * @param tag a tag the product must have, or null
     * @param filter text the name must contain, or null
     * @param favouritesOnly only the visitor's favourites
     */
    public EasyCursor getProducts(final String tag, final String filter, final boolean favouritesOnly) {
        // "1=1" lets every optional condition be appended after AND.
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (tag != null) {
            where.append(AND).append("EXISTS (SELECT 1 FROM products_tags t WHERE t.products_id = a.id AND t.tags=?)");
            args.add(tag);
        }
        if (filter != null) {
            where.append(AND).append("a.name LIKE ?");
            // For example, filter "pen" binds "%pen%", matching any name that contains "pen".
            args.add("%" + filter + "%");
        }
        if (favouritesOnly) {
            where.append(AND).append(FAV_COLUMN);
        }
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(TABLES);
        builder.setQueryParams(getProjection(),
                where.toString(),
                args.isEmpty() ? null : args.toArray(new String[args.size()]),
                null,
                null,
                "a.name" + getStringCollation());
        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.PRODUCT;
    }
}
