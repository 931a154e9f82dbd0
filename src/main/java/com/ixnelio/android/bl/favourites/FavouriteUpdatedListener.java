package com.ixnelio.android.bl.favourites;

/**
 * Told, on the UI thread, how a favourite change went.
 */
public interface FavouriteUpdatedListener {

    /**
     * @param isFavourited whether the entity is a favourite now
     */
    void favouritingFinished(boolean isFavourited);

    void favouritingFailed();
}
