package com.allerio.android.adapters.entity;

import android.content.Context;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * List whose rows point at entities of different kinds (notes, scanned codes). Each row's
 * thumbnail follows the list settings of the kind it points at.
 */
abstract class BaseMultiEntityAdapter extends EntityImageIndexedCursorAdapter {

    private final AppConfig mAppConfig;

    public BaseMultiEntityAdapter(final Context context, final int layout, final EasyCursor c,
                                  final String[] from, final int[] to, final String alphaIndexColumn,
                                  final long namespace, final AppConfig appConfig) {
        super(context, layout, c, from, to, alphaIndexColumn, null, namespace);
        mAppConfig = appConfig;
    }

    /**
     * The list settings for an entity name such as "exhibitors"; null for an unknown name.
     */
    protected GmListModifier getModifier(final String entityName) {
        final GenieEntity entity = entityName == null ? null : GenieEntity.fromString(entityName);
        return entity == null ? null : mAppConfig.getFeatureConfig().getListModifierForEntity(entity);
    }
}
