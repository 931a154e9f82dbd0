package com.allerio.android.adapters.entity;

import android.content.Context;

import com.ixnelio.android.db.config.features.GmListModifier;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Point of interest rows: name, thumbnail and description, indexed A to Z by name.
 */
class PoiAdapter extends EntityImageIndexedCursorAdapter {

    public PoiAdapter(final Context context, final int layout, final EasyCursor c, final String[] from,
                      final int[] to, final String alphaIndexColumn, final GmListModifier modifier,
                      final long namespace) {
        super(context, layout, c, from, to, alphaIndexColumn, modifier, namespace);
    }
}
