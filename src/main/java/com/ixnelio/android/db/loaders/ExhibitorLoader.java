/*
 * Loads exhibitors as a Cursor for the cwac AbstractCursorLoader, which calls buildCursor to
 * obtain its data. The constructor fixes the filter and flags. buildCursor picks between two
 * exhibitors-database queries depending on whether expanded locations are shown.
 */
package com.ixnelio.android.db.loaders;

import android.content.Context;
import android.database.Cursor;

import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.ixnelio.android.db.access.GenieConnectDatabase;

public class ExhibitorLoader extends AbstractCursorLoader
{
    private final GenieConnectDatabase mDb;
    private final String mFilter;
    private final boolean mIsFeatured;
    private final boolean mIsFavourite;
    /**
     * Read only by the expanded-location query; the single-line query ignores it.
     */
    private final boolean mHideLocation;
    private final boolean mDisplayExpandedLocation;

    public ExhibitorLoader(Context context, GenieConnectDatabase db, String filter, boolean displayExpandedLocation, boolean isFeatured, boolean isFavorite, boolean hideLocation)
    {
        super(context);

        mDb = db;
        mFilter = filter;
        mIsFavourite = isFavorite;
        mIsFeatured = isFeatured;
        mHideLocation = hideLocation;
        mDisplayExpandedLocation = displayExpandedLocation;
    }

    @Override
    protected Cursor buildCursor()
    {
        final Cursor cursor;

        if (mDisplayExpandedLocation)
        {
            cursor = mDb.getExhibitorsDb().getExhibitors(mFilter, mIsFeatured, mIsFavourite, mHideLocation, 0);
        }
        else
        {
            // This query receives no hide-location flag, and the nulls and false leave its other
            // arguments unset.
            cursor = mDb.getExhibitorsDb().getExhibitorsWithSingleLineLocations(null, null, null, false, mFilter, null, null, mIsFeatured, mIsFavourite, 0);
        }

        return cursor;
    }
}
