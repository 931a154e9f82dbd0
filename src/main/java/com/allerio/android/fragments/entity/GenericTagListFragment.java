/*
 * Narrows the generic entity list to one tag. newInstance stores the tag as a string argument next
 * to the list entity. loadCursor passes the tag as the first argument of each entity's query,
 * where the parent passes null. The filter and favourite arguments are set to null and false here,
 * so only the tag narrows the list.
 */
package com.allerio.android.fragments.entity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The entities of one kind that carry a tag, for the tag filter tabs of an entity widget.
 */
public class GenericTagListFragment extends GenericEntityListFragment {

    private static final String ARG_TAG = "tag";

    public static GenericTagListFragment newInstance(final GenieEntity entity, final long tag) {
        final Bundle args = new Bundle();
        // Stored as a string because loadCursor hands the tag to the queries as text.
        args.putString(ARG_TAG, String.valueOf(tag));
        return newInstance(new GenericTagListFragment(), toListEntity(entity), null, false, args);
    }

    /**
     * Tag tabs list every tagged entity, so a favourites type stands for its plain type.
     */
    private static GenieEntity toListEntity(final GenieEntity entity) {
        switch (entity) {
        case FAV_EXHIBITOR:
            return GenieEntity.EXHIBITOR;
        case FAV_POI:
            return GenieEntity.POI;
        case FAV_PRODUCT:
            return GenieEntity.PRODUCT;
        case FAV_SPEAKER:
            return GenieEntity.SPEAKER;
        default:
            return entity;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        return newCursorLoader();
    }

    @Override
    protected Cursor loadCursor(final GenieConnectDatabase db) {
        final String tag = getArguments().getString(ARG_TAG);
        final Cursor cursor;

        switch (getEntity()) {
        case EXHIBITOR:
            cursor = db.getExhibitorsDb().getExhibitorsWithSingleLineLocations(tag, null, null, false, null, null, null,
                    false, false, 0);
            break;
        case POI:
            cursor = db.getPoisDb().getPois(tag, null, false);
            break;
        case PRODUCT:
            cursor = db.getProductsDb().getProducts(tag, null, false);
            break;
        case SPEAKER:
            cursor = db.getSpeakersDb().getSpeakers(tag, null, false);
            break;
        default:
            // Reached for any entity that toListEntity does not map to one of the four list types.
            throw new IllegalStateException("No tag list for " + getEntity());
        }
        return cursor;
    }
}
