/*
 * Shows activity stream posts read from a database cursor as cards. It inflates the same card
 * layout as the list-based card adapter and binds each row through that adapter's shared bindCard.
 * Each column is looked up by name, so any query with the posts table's columns will do; only the
 * id column is required.
 */
package com.allerio.android.adapters.newsandsocial;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.ActivityStreamAdapterCallback;
import com.ixnelio.common.utils.date.TimeFormatter;

/**
 * Activity stream posts stored on the device, as cards. Reads the columns of the posts table.
 */
public class CardCursorAdapter extends CursorAdapter {

    private final ActivityStreamAdapterCallback mCallback;

    public CardCursorAdapter(final Context context, final Cursor c, final int flags,
                             final ActivityStreamAdapterCallback callback) {
        super(context, c, flags);
        mCallback = callback;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Missing or null columns become null text, zero comments and not favourite, while a
        // missing id column throws.
        CardArrayAdapter.bindCard(view, mCallback,
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                getString(cursor, "author_name"),
                getString(cursor, "author_imageUrl"),
                getString(cursor, "message"),
                TimeFormatter.convertSqliteStringToDate(getString(cursor, "timestamp")),
                getLong(cursor, "noComments"),
                getLong(cursor, "isFavourite") != 0);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.screens_list_item_stream_card, parent, false);
    }

    private static String getString(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an unknown column. That case and a SQL NULL both give
        // null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(final Cursor cursor, final String column) {
        final int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
