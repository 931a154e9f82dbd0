package com.allerio.android.activities.activitystream;

/**
 * Implemented by the activity or parent fragment that holds an activity stream list. The lists
 * ask it to swap between the online and offline list and to open a post.
 */
public interface ActivityStreamHost {

    void openActivityStreamDetailsActivity(long id);

    void switchToOffline();

    void switchToOnline();
}
