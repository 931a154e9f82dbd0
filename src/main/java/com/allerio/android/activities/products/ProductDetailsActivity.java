/*
 * Builds the product details screen from the row loaded by entity id. The header shows the name
 * and the main image, or the product default thumbnail. The common bar allows sharing as the
 * products widget says, and a feedback action shows only when the feedback manager reports
 * feedback available. An exhibitor line is added only when the row has an exhibitor name, and
 * tapping it opens that exhibitor's details by the row's exhibitor id. onFeedbackClick needs
 * populateUI to have run first, since that is where mFeedbackManager is created.
 */
package com.allerio.android.activities.products;

import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.activities.base.RowDetailsActivity;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one product ("entity_id"): picture, name, its exhibitor (opening the exhibitor) and
 * description, with favourite, note, share and, where the event takes it, feedback.
 */
public class ProductDetailsActivity extends RowDetailsActivity {

    public static final String ENTITY_KIND = "products";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.PRODUCTS;

    /**
     * Created in populateUI for this product and null until then.
     */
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
    protected EasyCursor loadRow() {
        return getDatabase().getProductsDb().getById(getEntityId());
    }

    public void onFeedbackClick(final View v) {
        mFeedbackManager.showFeedback();
    }

    @Override
    protected void populateUI() {
        showHeader(mRow.optString("name"), StringUtils.pickFirstNonEmpty(mRow.optString("mainImageUrl"),
                getFeatureConfig().getProductFeatures().getDefaultThumbnailUrl()));

        setupCommonUi(getConfig(), getWidgetConfig().getProducts().enableSharing(), mRow);

        mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.PRODUCT, getEntityId(), getEntityName());
        getBottomActionbar().showAction(GenieBottomActionbar.ACTION.FEEDBACK, mFeedbackManager.isFeedbackAvailable());

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        // Held in a final local so the click listener below can use it. The line shows only when
        // exhibitorName is non-empty, even if an id is present.
        final long exhibitorId = mRow.optLong("exhibitor");
        if (StringUtils.has(mRow.optString("exhibitorName"))) {
            final View exhibitor = helper.getText(mRow.optString("exhibitorName"), false);
            exhibitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    navigateTo(GenieIntentFactory.getEntityDetailsIntent(ProductDetailsActivity.this,
                            GenieEntity.EXHIBITOR, exhibitorId, null));
                }
            });
            info.addView(exhibitor);
        }
        showInfoPage(helper, info);
    }
}
