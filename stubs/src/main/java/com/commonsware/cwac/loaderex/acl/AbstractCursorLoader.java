// Stand-in for cwac-loaderex's AbstractCursorLoader (support-library flavour): a Loader of a
// Cursor that subclasses build in buildCursor(), on the support library's AsyncTaskLoader. It
// keeps the last cursor, hands it out again on restart and closes cursors it no longer needs.
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor mLastCursor;

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    /**
     * Runs on a background thread.
     */
    protected abstract Cursor buildCursor();

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = buildCursor();
        if (cursor != null) {
            // Fills the cursor window here rather than on the UI thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mLastCursor;
        mLastCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mLastCursor != null) {
            deliverResult(mLastCursor);
        }
        if (takeContentChanged() || mLastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mLastCursor != null && !mLastCursor.isClosed()) {
            mLastCursor.close();
        }
        mLastCursor = null;
    }
}
