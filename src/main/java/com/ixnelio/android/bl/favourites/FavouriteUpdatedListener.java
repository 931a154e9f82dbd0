package com.ixnelio.android.bl.favourites;

public interface FavouriteUpdatedListener {
}
