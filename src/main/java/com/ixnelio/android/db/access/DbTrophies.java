/*
 * Reads trophy thresholds from the game store's own database file rather than the event database.
 * Its rows are those GameStore.sync writes, and they come back ordered and positioned on the
 * first.
 */
package com.ixnelio.android.db.access;

import android.content.Context;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Trophies, as kept in the game store.
 */
public final class DbTrophies extends BaseDb {

    public DbTrophies(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the trophy's thresholds in order (name, thresholdValue, imageUrl), positioned on
     * the first
     */
    public EasyCursor getThresholdsForTrophy(final long trophyId) {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(GameStore.TABLE_TROPHY_THRESHOLDS);
        // seqNo is unique only within one trophy, which is all this query returns, so it can serve
        // as the cursor's _id.
        builder.setQueryParams(new String[]{"seqNo AS _id", "name", "thresholdValue", "imageUrl"},
                "trophies_id=?",
                new String[]{String.valueOf(trophyId)},
                null,
                null,
                SEQ_NO);
        // This read goes through Udm to the GameStore helper, because the thresholds table lives
        // only in that file.
        final EasyCursor cursor = builder.build().execute(getDb().getUdm().getGameStore().getReadableDatabase());
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.TROPHY;
    }
}
