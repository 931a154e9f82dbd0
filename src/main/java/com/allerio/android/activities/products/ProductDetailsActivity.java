package com.allerio.android.activities.products;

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
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one product ("entity_id"): picture, name, its exhibitor (opening the exhibitor) and
 * description, with favourite, note, share and, where the event takes it, feedback.
 */
public class ProductDetailsActivity extends GenieEntityDetailsActivity {

    public static final String ENTITY_KIND = "products";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.PRODUCTS;

    private EasyCursor mProduct;
    private FeedbackManager mFeedbackManager;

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

        mProduct = getDatabase().getProductsDb().getById(getEntityId());
        if (isCursorValid(mProduct)) {
            populateUI();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        close(mProduct);
        super.onDestroy();
    }

    public void onFeedbackClick(final View v) {
        mFeedbackManager.showFeedback();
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
        setEntityName(mProduct.optString("name"));
        setShareUrl(mProduct.optString("shareUrl"));
        setLogoUrl(StringUtils.pickFirstNonEmpty(mProduct.optString("mainImageUrl"),
                getFeatureConfig().getProductFeatures().getDefaultThumbnailUrl()));

        final ImageView logo = (ImageView) header.findViewById(R.id.logo);
        if (StringUtils.has(getLogoUrl())) {
            ImageLoader.getInstance().displayImage(getLogoUrl(), logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        ((TextView) header.findViewById(R.id.title)).setText(getEntityName());

        setupCommonUi(getConfig(), getWidgetConfig().getProducts().enableSharing(), mProduct);

        mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.PRODUCT, getEntityId(), getEntityName());
        getBottomActionbar().showAction(GenieBottomActionbar.ACTION.FEEDBACK, mFeedbackManager.isFeedbackAvailable());

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        final long exhibitorId = mProduct.optLong("exhibitor");
        if (StringUtils.has(mProduct.optString("exhibitorName"))) {
            final View exhibitor = helper.getText(mProduct.optString("exhibitorName"), false);
            exhibitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    navigateTo(GenieIntentFactory.getEntityDetailsIntent(ProductDetailsActivity.this,
                            GenieEntity.EXHIBITOR, exhibitorId, null));
                }
            });
            info.addView(exhibitor);
        }
        info.addView(helper.getText(StringUtils.pickFirstNonEmpty(mProduct.optString("fullDescription"),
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
