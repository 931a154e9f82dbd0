/*
 * Holds the fixed values for one line of a two-player comparison, as built by the comparison
 * loaders. Each side has its game record, which is null when that player has none, and a progress
 * number worked out in advance. The loaders set that number to the points, or to a trophy
 * percentage.
 */
package com.ixnelio.android.db.loaders.gamification;

import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;

/**
 * One game in a comparison of two players: each player's game record (null if the player has
 * none) and how far each has got.
 */
public class PlayerComparisonRow {

    private final PlayerGameGsonModel mLeftPlayerGameObject;
    private final PlayerGameGsonModel mRightPlayerGameObject;
    /**
     * Progress is stored ready to show; the loaders pass 0 for a side without a record, so readers
     * need no null check here.
     */
    private final long mLeftProgressValue;
    private final long mRightProgressValue;

    public PlayerComparisonRow(final PlayerGameGsonModel leftPlayerGameObject,
                               final PlayerGameGsonModel rightPlayerGameObject,
                               final long leftProgressValue,
                               final long rightProgressValue) {
        mLeftPlayerGameObject = leftPlayerGameObject;
        mRightPlayerGameObject = rightPlayerGameObject;
        mLeftProgressValue = leftProgressValue;
        mRightProgressValue = rightProgressValue;
    }

    public PlayerGameGsonModel getLeftPlayerGameObject() {
        return mLeftPlayerGameObject;
    }

    public long getLeftProgressValue() {
        return mLeftProgressValue;
    }

    public PlayerGameGsonModel getRightPlayerGameObject() {
        return mRightPlayerGameObject;
    }

    public long getRightProgressValue() {
        return mRightProgressValue;
    }
}
