package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixnelio.android.db.config.features.GmListModifier;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Downloadable rows. Each row's tag holds the downloadable's id as text, which the details
 * screens read to offer the file.
 */
class DownloadableAdapter extends EntityImageIndexedCursorAdapter {

    public DownloadableAdapter(final Context context, final int layout, final EasyCursor c, final String[] from,
                               final int[] to, final String alphaIndexColumn, final GmListModifier modifier,
                               final long namespace) {
        super(context, layout, c, from, to, alphaIndexColumn, modifier, namespace);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // super.getView leaves the cursor on this row.
        view.setTag(getCursor().optString("id"));
        return view;
    }
}
