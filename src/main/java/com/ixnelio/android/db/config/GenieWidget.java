package com.ixnelio.android.db.config;

/**
 * The kinds of widget an event config can hold. Each constant carries the key its widget is
 * stored under in the config's "widgets" object and named by in a widget link's "type", and
 * toString returns that key.
 */
public enum GenieWidget {

    ACTIVITYSTREAM("activitystream"),
    APPLAUNCH("applaunch"),
    DASHBOARD("dashboard"),
    EXHIBITORS("exhibitors"),
    FIND_PEOPLE("findpeople"),
    FLICKR("flickr"),
    GAMIFICATION("gamification"),
    INFO("info"),
    MAPPING("mapping"),
    MULTIEVENTSELECTOR("multieventselector"),
    MY_AGENDA("myagenda"),
    MY_DOWNLOADS("mydownloads"),
    MY_EVENT("myevent"),
    MY_EXHIBITORS("myexhibitors"),
    MY_INBOX("myinbox"),
    MY_NOTES("mynotes"),
    MY_POI("mypoi"),
    MY_PRODUCTS("myproducts"),
    MY_QRCODES("myqrcodes"),
    MY_SETTINGS("mysettings"),
    MY_SPEAKERS("myspeakers"),
    MY_VISITORS("myvisitors"),
    NEWS("news"),
    NEWSSOCIAL("newssocial"),
    NONE("none"),
    POI("poi"),
    PRODUCTS("products"),
    QRREADER("qrreader"),
    RSSFEED("rssfeed"),
    SCHEDULE("schedule"),
    SPEAKERS("speakers"),
    TWITTER("twitter"),
    YOUTUBE("youtube");

    private final String mKey;

    GenieWidget(String key) {
        mKey = key;
    }

    @Override
    public String toString() {
        return mKey;
    }

    /**
     * Matches the key ignoring case. Null or unknown keys give NONE.
     */
    public static GenieWidget fromString(String key) {
        for (GenieWidget widget : values()) {
            if (widget.mKey.equalsIgnoreCase(key)) {
                return widget;
            }
        }
        return NONE;
    }
}
