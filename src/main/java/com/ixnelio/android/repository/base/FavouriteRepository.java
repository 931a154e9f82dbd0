package com.ixnelio.android.repository.base;

import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * A repository of favourite rows, each pointing at one favourited entity through a link field.
 */
public interface FavouriteRepository {

    /**
     * @return the table holding the favourite rows
     */
    String getTableName();

    /**
     * @return the column of the favourite table that holds the id of a favourited entity of the
     * given kind. Agenda items link sessions and subsessions through their related columns.
     */
    default String getLinkField(final GenieEntity entity) {
        switch (entity) {
            case SESSION:
                return "relatedSession";
            case SUBSESSION:
                return "relatedSubSession";
            default:
                return null;
        }
    }

    boolean isFavourited(Long id);
}
