package com.allerio.android.adapters.entity.wrapper;

import com.twotoasters.sectioncursoradapter.SectionCursorAdapter;

/**
 * Wraps a sectioned entity list adapter (sessions and subsessions grouped by day).
 */
public class SectionCursorAdapterWrapper extends CursorAdapterWrapper {

    private final SectionCursorAdapter mAdapter;

    public SectionCursorAdapterWrapper(final SectionCursorAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public SectionCursorAdapter getAdapter() {
        return mAdapter;
    }
}
