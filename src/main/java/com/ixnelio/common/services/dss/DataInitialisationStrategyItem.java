package com.ixnelio.common.services.dss;

import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * One piece of a data initialisation: a page of records of one entity type.
 */
public class DataInitialisationStrategyItem {

    private final GenieEntity mType;
    private final int mOffset;
    private final int mSize;
    private final int mTotalAvailable;
    private final boolean mFirstOfType;

    public DataInitialisationStrategyItem(GenieEntity type, int offset, int size, int totalAvailable, boolean firstOfType) {
        mType = type;
        mOffset = offset;
        mSize = size;
        mTotalAvailable = totalAvailable;
        mFirstOfType = firstOfType;
    }

    public GenieEntity getType() {
        return mType;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getSize() {
        return mSize;
    }

    public int getTotalAvailable() {
        return mTotalAvailable;
    }

    public boolean isFirstOfType() {
        return mFirstOfType;
    }

    /**
     * @return true when this page holds the last records of its type
     */
    public boolean isLastOfType() {
        return mOffset + mSize >= mTotalAvailable;
    }

    @Override
    public String toString() {
        return mType + " " + mOffset + "+" + mSize + "/" + mTotalAvailable;
    }
}
