package com.allerio.android.activities.activitystream;

/**
 * Receives the clicks made on an activity stream card.
 */
public interface ActivityStreamAdapterCallback {

    void onClickAuthor(int cursorPosition);

    void onClickCard(long id);

    void onClickFavourite(boolean currentState, long id);

    void onShare(long id);
}
