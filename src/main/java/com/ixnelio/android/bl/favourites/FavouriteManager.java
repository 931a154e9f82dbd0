package com.ixnelio.android.bl.favourites;

public class FavouriteManager {
}
