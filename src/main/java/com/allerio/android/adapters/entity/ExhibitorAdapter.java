/*
 * Binds exhibitor rows as the parent adapter does, and only adds that the type line's visibility
 * follows whether that row has type text.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.android.utils.string.StringUtils;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Exhibitor rows. Besides the common entity row, the exhibitor type line is hidden when the
 * exhibitor has no type.
 */
class ExhibitorAdapter extends EntityImageIndexedCursorAdapter {

    public ExhibitorAdapter(final Context context, final int layout, final EasyCursor c, final String[] from,
                            final int[] to, final String alphaIndexColumn, final GmListModifier modifier,
                            final long namespace) {
        super(context, layout, c, from, to, alphaIndexColumn, modifier, namespace);
    }

    @Override
    public void setViewText(final TextView v, final String text) {
        // Visibility is set on every bind, in both directions, so a recycled row from a typeless
        // exhibitor shows the type again; views other than the type line pass straight through.
        if (v.getId() == R.id.type) {
            v.setVisibility(StringUtils.has(text) ? View.VISIBLE : View.GONE);
        }
        super.setViewText(v, text);
    }
}
