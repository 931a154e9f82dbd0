package com.ixnelio.android.db.caching;

/**
 * Group names for the PersistentStringCache.
 */
public final class PSCGroups {

    private PSCGroups() {
    }

    /**
     * One group per event and entity, so an event's cached entities can be dropped together.
     * For example namespace 42 and "visitors" give "42_visitors".
     */
    public static String getGroupForEntity(final long namespace, final String entityName) {
        return namespace + "_" + entityName;
    }
}
