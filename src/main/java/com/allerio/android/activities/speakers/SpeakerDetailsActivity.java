package com.allerio.android.activities.speakers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.intents.ShareManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one speaker ("entity_id"): picture, name, job and biography, with favourite, note
 * and share.
 */
public class SpeakerDetailsActivity extends GenieEntityDetailsActivity {

    public static final String ENTITY_KIND = "speakers";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SPEAKERS;

    private EasyCursor mSpeaker;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }

    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_entity);

        setEntityId(getIntent().getExtras().getLong("entity_id"));
        getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));

        mSpeaker = getDatabase().getSpeakersDb().getById(getEntityId());
        if (isCursorValid(mSpeaker)) {
            populateUI();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        close(mSpeaker);
        super.onDestroy();
    }

    public void onShareClick(final View v) {
        final String subject = getString(R.string.share_noun_format,
                getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR), getEntityName())
                + " " + getConfig().getEventNameShort();
        new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN)
                .share(v, subject, subject + "\n\n" + getShareUrl(), getEntityKind(), getEntityId());
    }

    private void populateUI() {
        final View header = findViewById(R.id.header_logo);
        header.setVisibility(View.VISIBLE);
        setEntityName(mSpeaker.optString("fullTitleNames"));
        setShareUrl(mSpeaker.optString("shareUrl"));
        setLogoUrl(StringUtils.pickFirstNonEmpty(mSpeaker.optString("mugShotUrl"),
                getFeatureConfig().getSpeakerFeatures().getDefaultThumbnailUrl()));

        final ImageView logo = (ImageView) header.findViewById(R.id.logo);
        if (StringUtils.has(getLogoUrl())) {
            ImageLoader.getInstance().displayImage(getLogoUrl(), logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        ((TextView) header.findViewById(R.id.title)).setText(getEntityName());

        setupCommonUi(getConfig(), getWidgetConfig().getSpeakers().enableSharing(), mSpeaker);

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        for (final String text : new String[]{mSpeaker.optString("jobTitle"), mSpeaker.optString("companyName")}) {
            if (StringUtils.has(text)) {
                info.addView(helper.getText(text, false));
            }
        }
        info.addView(helper.getText(StringUtils.pickFirstNonEmpty(mSpeaker.optString("fullDescription"),
                getString(R.string.description_not_available)), false));

        final ViewPagerAdapter pages = new ViewPagerAdapter();
        pages.addView(helper.createListView(info, getString(R.string.info)), getString(R.string.info));
        getViewPager().setAdapter(pages);
        final PagerSlidingTabStrip indicator = getTabPageIndicator();
        indicator.setViewPager(getViewPager());
        if (pages.shouldHideIndicator()) {
            indicator.setVisibility(View.GONE);
        }
    }
}
