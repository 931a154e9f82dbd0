package com.allerio.android.adapters.entity.genericviewholders;

import android.view.View;

import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Picks the row holder for an entity type: comments can be deleted by their author, every
 * other type gets the plain entity row.
 */
public class ViewHolderFactory {

    public static GenericViewHolder getInstance(final GenieEntity entityType, final View row) {
        final GenericViewHolder holder;

        switch (entityType) {
        case ACTIVITYSTREAMCOMMENT:
            holder = new DeletableViewHolder(row);
            break;
        default:
            holder = new GenericViewHolder(row);
            break;
        }

        return holder;
    }
}
