package com.allerio.android.fragments.entity;

import android.database.Cursor;
import android.os.Bundle;

import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The entities of one kind that carry a tag, for the tag filter tabs of an entity widget.
 */
public class GenericTagListFragment extends GenericEntityListFragment {

    private static final String ARG_TAG = "tag";

    public static GenericTagListFragment newInstance(final GenieEntity entity, final long tag) {
        final Bundle args = new Bundle();
        args.putString(ARG_TAG, String.valueOf(tag));
        return newInstance(new GenericTagListFragment(), entity, null, false, args);
    }

    @Override
    protected Cursor loadCursor(final GenieConnectDatabase db) {
        final String tag = getArguments().getString(ARG_TAG);
        final Cursor cursor;

        switch (getEntity()) {
        case EXHIBITOR:
        case FAV_EXHIBITOR:
            cursor = db.getExhibitorsDb().getExhibitorsWithSingleLineLocations(tag, null, null, false, null, null, null,
                    false, false, 0);
            break;
        case POI:
        case FAV_POI:
            cursor = db.getPoisDb().getPois(tag, null, false);
            break;
        case PRODUCT:
        case FAV_PRODUCT:
            cursor = db.getProductsDb().getProducts(tag, null, false);
            break;
        case SPEAKER:
        case FAV_SPEAKER:
            cursor = db.getSpeakersDb().getSpeakers(tag, null, false);
            break;
        default:
            throw new IllegalStateException("No tag list for " + getEntity());
        }
        return cursor;
    }
}
