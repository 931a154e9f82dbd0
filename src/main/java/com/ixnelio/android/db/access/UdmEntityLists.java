package com.ixnelio.android.db.access;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Which entities take part in user data management (UDM): favourites, notes and the visitor's
 * own data kept on the server.
 */
public final class UdmEntityLists {

    private static final GenieEntity[] FAVOURITABLE = {
            GenieEntity.EXHIBITOR,
            GenieEntity.PRODUCT,
            GenieEntity.SPEAKER,
            GenieEntity.POI,
            GenieEntity.VISITOR,
            GenieEntity.DOWNLOADABLE,
            GenieEntity.SESSION,
            GenieEntity.SUBSESSION
    };

    private static final GenieEntity[] NOTABLE = {
            GenieEntity.EXHIBITOR,
            GenieEntity.PRODUCT,
            GenieEntity.SPEAKER,
            GenieEntity.POI,
            GenieEntity.VISITOR,
            GenieEntity.DOWNLOADABLE,
            GenieEntity.SESSION,
            GenieEntity.SUBSESSION
    };

    /**
     * The visitor's own entities, downloaded from the server by a UDM sync ("games" fills the
     * game store).
     */
    private static final GenieEntity[] UDM_SYNCABLE = {
            GenieEntity.FAV_EXHIBITOR,
            GenieEntity.FAV_PRODUCT,
            GenieEntity.FAV_SPEAKER,
            GenieEntity.FAV_POI,
            GenieEntity.FAV_VISITOR,
            GenieEntity.FAV_DOWNLOADABLE,
            GenieEntity.FAV_AS_POST,
            GenieEntity.AGENDAITEM,
            GenieEntity.NOTE,
            GenieEntity.MEETING,
            GenieEntity.MESSAGE,
            GenieEntity.GAME
    };

    private UdmEntityLists() {
    }

    /**
     * @return the names of the entities a visitor can favourite
     */
    public static String[] getFavouritableEntities() {
        return toNames(FAVOURITABLE);
    }

    /**
     * @return the names of the entities a visitor can attach a note to
     */
    public static String[] getNotableEntities() {
        return toNames(NOTABLE);
    }

    /**
     * @return the names of the UDM entities; contains() ignores case, as table names do, and is
     *         false for null (the dashboards ask for a sync of {null, "messages"})
     */
    public static Set<String> getUdmSyncableEntities() {
        final Set<String> result = new TreeSet<String>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        for (GenieEntity entity : UDM_SYNCABLE) {
            result.add(entity.getEntityName());
        }
        return result;
    }

    private static String[] toNames(final GenieEntity[] entities) {
        final String[] names = new String[entities.length];
        for (int i = 0; i < entities.length; i++) {
            names[i] = entities[i].getEntityName();
        }
        return names;
    }
}
