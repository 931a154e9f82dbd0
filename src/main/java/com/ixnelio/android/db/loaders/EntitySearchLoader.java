package com.ixnelio.android.db.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.allerio.android.container.CursorEntityWrapper;
import com.allerio.android.container.EntityWrapper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * Finds entities of the given kinds by name, up to a limit per kind, for picking or searching.
 */
public class EntitySearchLoader extends AsyncTaskLoader<Map<GenieEntity, List<EntityWrapper>>> {

    private final GenieConnectDatabase mDb;
    private final GenieEntity[] mTargetEntities;
    private final String mSearchTerm;
    private final int mLimit;

    /**
     * @param searchTerm text the name must contain, or null for any
     * @param limit the most results per kind
     */
    public EntitySearchLoader(final Context context,
                              final GenieConnectDatabase db,
                              final GenieEntity[] targetEntities,
                              final String searchTerm,
                              final int limit) {
        super(context);
        mDb = db;
        mTargetEntities = targetEntities;
        mSearchTerm = searchTerm;
        mLimit = limit;
    }

    @Override
    public Map<GenieEntity, List<EntityWrapper>> loadInBackground() {
        final Map<GenieEntity, List<EntityWrapper>> result = new LinkedHashMap<GenieEntity, List<EntityWrapper>>();
        for (GenieEntity entity : mTargetEntities) {
            final List<EntityWrapper> wrappers = new ArrayList<EntityWrapper>();
            final EasyCursor c = query(entity, mSearchTerm, mLimit);
            try {
                for (boolean hasData = c.moveToFirst(); hasData; hasData = c.moveToNext()) {
                    wrappers.add(new CursorEntityWrapper(getContext(), entity, c));
                }
            } finally {
                c.close();
            }
            result.put(entity, wrappers);
        }
        return result;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    protected GenieConnectDatabase getDb() {
        return mDb;
    }

    /**
     * @return the entities of the kind matching the term, by name
     */
    protected EasyCursor query(final GenieEntity entity, final String searchTerm, final int limit) {
        final String name = getNameExpression(entity);
        final String table = entity.getEntityName();
        return new EasySqlCursor(mDb.getReadableDatabase().rawQuery(
                "SELECT a.*, a.id AS _id FROM " + table + " a"
                        + (searchTerm == null ? "" : " WHERE " + name + " LIKE ?")
                        + " ORDER BY " + name + " COLLATE LOCALIZED LIMIT " + limit,
                searchTerm == null ? null : new String[]{"%" + searchTerm + "%"}));
    }

    /**
     * @return the SQL for the name people know the entity of the kind (table alias a) by
     */
    protected static String getNameExpression(final GenieEntity entity) {
        switch (entity) {
            case SPEAKER:
            case VISITOR:
                return "ifnull(a.fullTitleNames, a.firstNames || ' ' || a.lastNames)";
            default:
                return "a.name";
        }
    }
}
