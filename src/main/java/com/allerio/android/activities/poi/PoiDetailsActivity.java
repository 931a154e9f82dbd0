/*
 * Fills the details screen for one point of interest from the row loadRow reads by entity id. The
 * header gets the name and the first non-empty of the image URL, the thumbnail URL and the default
 * POI thumbnail. Next come the common bar, with sharing as the POI widget allows, and an info
 * page. The info page gets a location line only when the row has locations, and tapping that line
 * goes to onViewMapClick.
 */
package com.allerio.android.activities.poi;

import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.activities.base.RowDetailsActivity;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one point of interest ("entity_id"): picture, name, description and where it is,
 * the location opening its map. Favourite, note and share as for the other entities.
 */
public class PoiDetailsActivity extends RowDetailsActivity {

    public static final String ENTITY_KIND = "poi";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.POIS;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }

    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    @Override
    protected EasyCursor loadRow() {
        return getDatabase().getPoisDb().getById(getEntityId());
    }

    @Override
    protected void populateUI() {
        // For example, an empty imageUrl with a thumbUrl set shows the thumbnail; with both empty,
        // the feature's default thumbnail is used.
        showHeader(mRow.optString("name"), StringUtils.pickFirstNonEmpty(mRow.optString("imageUrl"), mRow.optString("thumbUrl"),
                getFeatureConfig().getPoiFeatures().getDefaultThumbnailUrl()));

        setupCommonUi(getConfig(), getWidgetConfig().getPoi().enableSharing(), mRow);

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        final String locations = mRow.optString("locations");
        if (StringUtils.has(locations)) {
            final View location = helper.getText(locations, false);
            // The view carries the locations text as its tag and is the view onViewMapClick
            // receives.
            location.setTag(locations);
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onViewMapClick(v);
                }
            });
            info.addView(location);
        }
        // Runs whether or not a location line was added.
        showInfoPage(helper, info);
    }
}
