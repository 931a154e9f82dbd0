package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Product;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Products, with the name of their exhibitor.
 */
public final class DbProducts extends BaseDb {

    private static final String FAV_COLUMN = "EXISTS (SELECT 1 FROM favouriteproducts f WHERE f.product = a.id)";
    private static final String NOTE_COLUMN = "EXISTS (SELECT 1 FROM notes n WHERE n.relatedProduct = a.id)";

    public DbProducts(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the product, positioned on its row if found
     */
    public EasyCursor getById(final long id) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(Product.TABLE_NAME + " a LEFT OUTER JOIN exhibitors e ON (e.id = a.exhibitor)");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(Product.TABLE_NAME, "a"),
                        "a.id AS _id",
                        "e.name AS exhibitorName",
                        alias(FAV_COLUMN, IS_FAVOURITE),
                        alias(NOTE_COLUMN, HAS_NOTE)),
                "a.id=?",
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
        return GenieEntity.PRODUCT;
    }
}
