package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * The interactive maps, known by the map ids the locations are placed on.
 */
public final class DbMaps extends BaseDb {

    public DbMaps(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @param limit the most maps to return; zero or less means all
     * @return one row per map with drawn locations: _id and id are the map id, locationCount the
     * number of locations on it
     */
    public EasyCursor getMaps(final int limit) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables("locations");
        builder.setQueryParams(new String[]{"mapPosition_map AS _id", "mapPosition_map AS id", "COUNT(*) AS locationCount"},
                "mapPosition_map IS NOT NULL AND mapPosition_vectors IS NOT NULL",
                null,
                "mapPosition_map",
                null,
                "mapPosition_map",
                limit > 0 ? String.valueOf(limit) : null);
        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.MAP;
    }
}
