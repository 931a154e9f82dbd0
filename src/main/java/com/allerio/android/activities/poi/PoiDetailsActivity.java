package com.allerio.android.activities.poi;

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
 * Details of one point of interest ("entity_id"): picture, name, description and where it is,
 * the location opening its map. Favourite, note and share as for the other entities.
 */
public class PoiDetailsActivity extends GenieEntityDetailsActivity {

    public static final String ENTITY_KIND = "poi";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.POIS;

    private EasyCursor mPoi;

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

        mPoi = getDatabase().getPoisDb().getById(getEntityId());
        if (isCursorValid(mPoi)) {
            populateUI();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        close(mPoi);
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
        setEntityName(mPoi.optString("name"));
        setShareUrl(mPoi.optString("shareUrl"));
        setLogoUrl(StringUtils.pickFirstNonEmpty(mPoi.optString("imageUrl"), mPoi.optString("thumbUrl"),
                getFeatureConfig().getPoiFeatures().getDefaultThumbnailUrl()));

        final ImageView logo = (ImageView) header.findViewById(R.id.logo);
        if (StringUtils.has(getLogoUrl())) {
            ImageLoader.getInstance().displayImage(getLogoUrl(), logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        ((TextView) header.findViewById(R.id.title)).setText(getEntityName());

        setupCommonUi(getConfig(), getWidgetConfig().getPoi().enableSharing(), mPoi);

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        final String locations = mPoi.optString("locations");
        if (StringUtils.has(locations)) {
            final View location = helper.getText(locations, false);
            location.setTag(locations);
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onViewMapClick(v);
                }
            });
            info.addView(location);
        }
        info.addView(helper.getText(StringUtils.pickFirstNonEmpty(mPoi.optString("fullDescription"),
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
