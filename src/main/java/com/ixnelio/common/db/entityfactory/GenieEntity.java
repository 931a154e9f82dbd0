package com.ixnelio.common.db.entityfactory;

/**
 * The kinds of entity the app knows. The entity name is the server's name for the kind, used in
 * REST paths ("/secure/rest/sessions"), as the table name and in link table names
 * ("sessions_speakers"). Versioned kinds belong to the event's data versions; live-syncable kinds
 * are downloaded live. Both are downloaded when the data is initialised.
 */
public enum GenieEntity {
    ACTIVITYSTREAMCOMMENT("activitystreamcomments", false, false),
    ACTIVITYSTREAMPOST("activitystreamposts", false, false),
    AGENDAITEM("agendaitems", false, false),
    APP("apps", false, false),
    APPREF("apprefs", true, false),
    ARTICLE("articles", true, false),
    DATAVERSION("dataversions", true, false),
    DOWNLOADABLE("downloadables", false, true),
    EVENTDAY("eventdays", false, true),
    EXHIBITOR("exhibitors", false, true),
    FAV_AS_POST("favouriteactivitystreamposts", false, false),
    FAV_DOWNLOADABLE("favouritedownloadables", false, false),
    FAV_EXHIBITOR("favouriteexhibitors", false, false),
    FAV_POI("favouritepoi", false, false),
    FAV_PRODUCT("favouriteproducts", false, false),
    FAV_SPEAKER("favouritespeakers", false, false),
    FAV_VISITOR("favouritevisitors", false, false),
    GAME("games", false, false),
    INFOPAGE("infopages", false, true),
    LOCATION("locations", false, true),
    MAP("maps", false, false),
    MAPFACILITY("mapfacilities", false, false),
    MAPZONE("mapzones", false, false),
    MEETING("meetings", false, false),
    MESSAGE("messages", false, false),
    NOTE("notes", false, false),
    PERMISSIONGROUP("permissiongroups", false, true),
    PLAYERGAME("playergames", false, false),
    POI("poi", false, true),
    PRODUCT("products", false, true),
    QRCODE_CUSTOM("qrcodecustom", false, false),
    SCHEDULE("schedule", false, false),
    SESSION("sessions", false, true),
    SPEAKER("speakers", false, true),
    SUBSESSION("subsessions", false, true),
    TRACK("tracks", false, true),
    TROPHY("trophies", false, false),
    VISITOR("visitors", true, false);

    private final String mEntityName;
    private final boolean mLiveSyncable;
    private final boolean mVersioned;

    GenieEntity(String entityName, boolean liveSyncable, boolean versioned) {
        mEntityName = entityName;
        mLiveSyncable = liveSyncable;
        mVersioned = versioned;
    }

    public String getEntityName() {
        return mEntityName;
    }

    public boolean isLiveSyncable() {
        return mLiveSyncable;
    }

    public boolean isVersioned() {
        return mVersioned;
    }

    /**
     * Finds the kind by entity name, ignoring case ("favouriteExhibitors" finds FAV_EXHIBITOR).
     * Null or an unknown name gives null.
     */
    public static GenieEntity fromString(String entityName) {
        if (entityName != null) {
            for (GenieEntity entity : values()) {
                if (entity.mEntityName.equalsIgnoreCase(entityName)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Converts kinds and entity names alike, so an array read back from a Bundle works whether it
     * held GenieEntity values or names. Unknown names become null entries; no array gives null.
     */
    public static GenieEntity[] fromArray(Object[] array) {
        if (array == null) {
            return null;
        }
        GenieEntity[] result = new GenieEntity[array.length];
        for (int i = 0; i < array.length; i++) {
            if (array[i] instanceof GenieEntity) {
                result[i] = (GenieEntity) array[i];
            } else {
                result[i] = fromString(String.valueOf(array[i]));
            }
        }
        return result;
    }
}
