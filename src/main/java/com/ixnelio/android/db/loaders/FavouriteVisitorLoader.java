package com.ixnelio.android.db.loaders;

import android.content.Context;
import android.database.Cursor;

import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.ixnelio.android.db.access.GenieConnectDatabase;

/**
 * Loads the visitors, or only the signed-in visitor's favourite people.
 */
public class FavouriteVisitorLoader extends AbstractCursorLoader {

    private final GenieConnectDatabase mDb;
    private final long mId;
    private final String mFilter;
    private final boolean mIsFavourite;

    /**
     * @param id one visitor, or -1 for all
     * @param filter text the name or company must contain, or null
     * @param isFavourite only the favourite people
     */
    public FavouriteVisitorLoader(final Context context,
                                  final GenieConnectDatabase db,
                                  final long id,
                                  final String filter,
                                  final boolean isFavourite) {
        super(context);
        mDb = db;
        mId = id;
        mFilter = filter;
        mIsFavourite = isFavourite;
    }

    @Override
    protected Cursor buildCursor() {
        return mDb.getVisitorsDb().getVisitors(mId, mFilter, mIsFavourite, -1);
    }
}
