/*
 * Narrows the parent's name search to places by replacing only the per-kind query, so the parent
 * still runs it once for each target kind, wraps every row and collects the rows by kind.
 * Locations are read straight from the locations table. Any other kind is joined to its own
 * <table>_locations table, giving one row per entity and location. Either way the location name
 * comes back in a locations column.
 */
package com.ixnelio.android.db.loaders;

import android.content.Context;

import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * Finds places to pick: the locations themselves, or entities of the given kinds at a location,
 * one result per entity and location, matched on the entity's or the location's name.
 */
public class LocationPickerLoader extends EntitySearchLoader {

    public LocationPickerLoader(final Context context,
                                final GenieConnectDatabase db,
                                final GenieEntity[] targetEntities,
                                final String searchTerm,
                                final int limit) {
        super(context, db, targetEntities, searchTerm, limit);
    }

    @Override
    protected EasyCursor query(final GenieEntity entity, final String searchTerm, final int limit) {
        final String sql;
        final String[] args;
        // A search term such as "hall" is bound as "%hall%", so LIKE finds the text anywhere in
        // the name.
        if (entity == GenieEntity.LOCATION) {
            sql = "SELECT a.*, a.id AS _id, a.name AS locations FROM locations a"
                    + (searchTerm == null ? "" : " WHERE a.name LIKE ?")
                    + " ORDER BY a.name COLLATE LOCALIZED LIMIT " + limit;
            args = searchTerm == null ? null : new String[]{"%" + searchTerm + "%"};
        } else {
            final String table = entity.getEntityName();
            final String name = getNameExpression(entity);
            // With a term, a row matches when either the entity's name or the location name
            // contains it. The rows sort by name and then by location. The limit counts joined
            // rows, not distinct entities.
            sql = "SELECT a.*, a.id AS _id, l.locations AS locations FROM " + table + " a"
                    + " INNER JOIN " + table + "_locations l ON (l." + table + "_id = a.id)"
                    + (searchTerm == null ? "" : " WHERE " + name + " LIKE ? OR l.locations LIKE ?")
                    + " ORDER BY " + name + " COLLATE LOCALIZED, l.locations LIMIT " + limit;
            // The same text is bound twice, once for each LIKE placeholder.
            args = searchTerm == null ? null : new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%"};
        }
        return new EasySqlCursor(getDb().getReadableDatabase().rawQuery(sql, args));
    }
}
