package com.allerio.android.adapters.entity.wrapper;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

/**
 * One face for the plain and the sectioned entity list adapters, so a list can show either and
 * swap its cursor without knowing which it has.
 */
public abstract class CursorAdapterWrapper {

    public abstract CursorAdapter getAdapter();

    /**
     * Swaps in a new cursor and closes the old one.
     */
    public void changeCursor(final Cursor cursor) {
        getAdapter().changeCursor(cursor);
    }
}
