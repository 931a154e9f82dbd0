package com.ixnelio.android.db.loaders;

public class FavouriteVisitorLoader {
}
