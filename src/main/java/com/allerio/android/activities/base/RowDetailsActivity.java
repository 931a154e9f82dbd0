package com.allerio.android.activities.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.intents.ShareManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one entity read from its database row ("entity_id"): a header with its picture and
 * name, and one info page, with favourite, note and share. Subclasses read the row and fill the
 * page; the screen closes when there is no such row.
 */
public abstract class RowDetailsActivity extends GenieEntityDetailsActivity {

    protected EasyCursor mRow;

    /** @return the entity's row, read by getEntityId() */
    protected abstract EasyCursor loadRow();

    /** Shows the row once it has been read. */
    protected abstract void populateUI();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_entity);

        setEntityId(getIntent().getExtras().getLong("entity_id"));
        getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(getEntityNounKey(), Noun.NounType.SINGULAR));

        mRow = loadRow();
        if (isCursorValid(mRow)) {
            populateUI();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        close(mRow);
        super.onDestroy();
    }

    public void onShareClick(final View v) {
        final String subject = getString(R.string.share_noun_format,
                getConfig().getNoun(getEntityNounKey(), Noun.NounType.SINGULAR), getEntityName())
                + " " + getConfig().getEventNameShort();
        new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN)
                .share(v, subject, subject + "\n\n" + getShareUrl(), getEntityKind(), getEntityId());
    }

    /** Shows the header with the entity's name and picture (none when there is no logo URL). */
    protected void showHeader(final String name, final String logoUrl) {
        final View header = findViewById(R.id.header_logo);
        header.setVisibility(View.VISIBLE);
        setEntityName(name);
        setShareUrl(mRow.optString("shareUrl"));
        setLogoUrl(logoUrl);

        final ImageView logo = (ImageView) header.findViewById(R.id.logo);
        if (StringUtils.has(getLogoUrl())) {
            ImageLoader.getInstance().displayImage(getLogoUrl(), logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        ((TextView) header.findViewById(R.id.title)).setText(getEntityName());
    }

    /** Adds the row's description to the info rows and shows them as the one page. */
    protected void showInfoPage(final DetailsViewHelper helper, final MergeAdapter info) {
        info.addView(helper.getText(StringUtils.pickFirstNonEmpty(mRow.optString("fullDescription"),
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
