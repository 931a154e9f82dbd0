package com.allerio.android.adapters.entity.wrapper;

import android.support.v4.widget.SimpleCursorAdapter;

/**
 * Wraps a plain (column to view) entity list adapter.
 */
public class SimpleCursorAdapterWrapper extends CursorAdapterWrapper {

    private final SimpleCursorAdapter mAdapter;

    public SimpleCursorAdapterWrapper(final SimpleCursorAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public SimpleCursorAdapter getAdapter() {
        return mAdapter;
    }
}
