package com.allerio.android.utils.genieintent;

/**
 * A link to one entity of the event: its entity name (such as "sessions") and id.
 */
public class Deeplink {

    private final String mEntityName;
    private final long mEntityId;

    public Deeplink(final String entityName, final long entityId) {
        mEntityName = entityName;
        mEntityId = entityId;
    }

    public long getEntityId() {
        return mEntityId;
    }

    public String getEntityName() {
        return mEntityName;
    }
}
