/*
 * Gives RowDetailsActivity the speakers kind and noun key, loads one speaker row by id, and fills
 * the header, the shared favourite, note and share controls, and an info page from that row's
 * columns.
 */
package com.allerio.android.activities.speakers;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.activities.base.RowDetailsActivity;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one speaker ("entity_id"): picture, name, job and biography, with favourite, note
 * and share.
 */
public class SpeakerDetailsActivity extends RowDetailsActivity {

    public static final String ENTITY_KIND = "speakers";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SPEAKERS;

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
        return getDatabase().getSpeakersDb().getById(getEntityId());
    }

    @Override
    protected void populateUI() {
        // An empty mugShotUrl falls back to the speaker feature's default thumbnail.
        showHeader(mRow.optString("fullTitleNames"), StringUtils.pickFirstNonEmpty(mRow.optString("mugShotUrl"),
                getFeatureConfig().getSpeakerFeatures().getDefaultThumbnailUrl()));

        setupCommonUi(getConfig(), getWidgetConfig().getSpeakers().enableSharing(), mRow);

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        // Job title comes before company name, and each is added only when it has text; when both
        // are empty, an empty adapter still goes to showInfoPage.
        for (final String text : new String[]{mRow.optString("jobTitle"), mRow.optString("companyName")}) {
            if (StringUtils.has(text)) {
                info.addView(helper.getText(text, false));
            }
        }
        showInfoPage(helper, info);
    }
}
