/*
 * The constructor looks each view up once, and populateFrom rewrites all of them from the wrapper
 * on every bind, so a reused row keeps nothing from its last entity. The views a layout lacks stay
 * null, and the text, description, colour and photo writers skip them. Subclasses reach the row
 * through getRow to attach their own listeners.
 */
package com.allerio.android.adapters.entity.genericviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.adapters.entity.EntityImageIndexedCursorAdapter;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.utils.help.dateutils.ScheduleUtils;

/**
 * Holds the views of an entity row and fills them from an EntityWrapper. Rows with start and
 * end views (sessions) get the wrapper's times there and its location; other rows get the
 * middle values as type and location lines. Views a layout lacks are skipped.
 */
public class GenericViewHolder {

    /**
     * Line cap applied when the wrapper asks for a limited description.
     */
    private static final int LIMITED_DESCRIPTION_LINES = 2;

    private final View mRow;
    private final TextView mName;
    private final TextView mType;
    private final TextView mLocation;
    private final TextView mStart;
    private final TextView mEnd;
    private final TextView mDescription;
    private final TextView mColour;
    private final ImageView mPhoto;
    private final ImageView mFavouriteStar;

    /**
     * findViewById gives null for ids absent from this layout; those fields then stay null for the
     * holder's life.
     */
    public GenericViewHolder(final View row) {
        mRow = row;
        mName = (TextView) row.findViewById(R.id.name);
        mType = (TextView) row.findViewById(R.id.type);
        mLocation = (TextView) row.findViewById(R.id.location);
        mStart = (TextView) row.findViewById(R.id.start);
        mEnd = (TextView) row.findViewById(R.id.end);
        mDescription = (TextView) row.findViewById(R.id.description);
        mColour = (TextView) row.findViewById(R.id.color_indicator);
        mPhoto = (ImageView) row.findViewById(R.id.photo);
        mFavouriteStar = (ImageView) row.findViewById(R.id.favourite_star);
    }

    protected View getRow() {
        return mRow;
    }

    public void populateFrom(final EntityWrapper entity) {
        setText(mName, entity.getName());

        // Only the start view is checked; its presence picks the session layout, where the middle
        // values become start and end times and the location comes from the wrapper.
        if (mStart != null) {
            ScheduleUtils.mapListTextView(mRow.getContext(), mStart, entity.getMiddleLeftRowValue());
            ScheduleUtils.mapListTextView(mRow.getContext(), mEnd, entity.getMiddleRightRowValue());
            setText(mLocation, entity.getLocation());
        } else {
            setText(mType, entity.getMiddleLeftRowValue());
            setText(mLocation, entity.getMiddleRightRowValue());
        }

        if (mDescription != null) {
            // Integer.MAX_VALUE lifts the cap again, so a reused row that was limited shows a full
            // description when the next entity is not limited.
            mDescription.setMaxLines(entity.limitDescription() ? LIMITED_DESCRIPTION_LINES : Integer.MAX_VALUE);
            setText(mDescription, entity.getFullDescription());
        }

        if (mColour != null) {
            ScheduleUtils.mapListTextView(mRow.getContext(), mColour, entity.getIndicatorColor());
        }

        if (mPhoto != null) {
            EntityImageIndexedCursorAdapter.setThumbnail(entity.getListModifier(), mPhoto, entity.getImageUrl());
        }

        // Favourite and note state are written on every bind, using the blue important icon, and
        // the featured look is applied to the whole row.
        EntityAdaptorUtils.setFavourite(mFavouriteStar, entity.isFavourite(), entity.hasNote(),
                R.drawable.ic_action_blue_important);
        EntityAdaptorUtils.setFeatured(mRow, entity.isFeatured());
    }

    /**
     * Empty text hides the line, so rows without a value take no space for it.
     */
    private static void setText(final TextView v, final String text) {
        if (v != null) {
            // Both null and "" count as empty and hide the view; any text shows it again.
            final boolean has = text != null && text.length() > 0;
            v.setText(has ? text : "");
            v.setVisibility(has ? View.VISIBLE : View.GONE);
        }
    }
}
