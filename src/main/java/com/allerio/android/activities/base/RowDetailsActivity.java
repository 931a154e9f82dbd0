package com.allerio.android.activities.base;

import android.os.Bundle;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.intents.ShareManager;
import com.ixnelio.android.db.config.misc.Noun;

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

    /** Shows the header, and takes the row's share URL. */
    @Override
    protected void showHeader(final String name, final String logoUrl) {
        setShareUrl(mRow.optString("shareUrl"));
        super.showHeader(name, logoUrl);
    }

    /** Adds the row's description to the info rows and shows them as the one page. */
    protected void showInfoPage(final DetailsViewHelper helper, final MergeAdapter info) {
        showInfoPage(helper, info, mRow.optString("fullDescription"));
    }
}
