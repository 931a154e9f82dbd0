package com.allerio.android.activities.downloads;

import android.app.AlertDialog;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.RowDetailsActivity;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.DownloadAlertDialogUtils;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Details of one downloadable file ("entity_id"): thumbnail, name, file type and description,
 * and a row that downloads or opens the file.
 */
public class DownloadableDetailsActivity extends RowDetailsActivity {

    public static final String ENTITY_KIND = "downloadables";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.DOWNLOADABLES;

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
        return getDatabase().getDownloadablesDb().getDownloadable(getEntityId());
    }

    @Override
    protected void populateUI() {
        showHeader(mRow.optString("name"), StringUtils.pickFirstNonEmpty(mRow.optString("thumbnailUrl"),
                getFeatureConfig().getDownloadFeatures().getDefaultThumbnailUrl()));

        setupCommonUi(getConfig(), true, mRow);

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        final View download = helper.getText(getString(R.string.downloadables_download_file)
                + (StringUtils.has(mRow.optString("fileType")) ? " (" + mRow.optString("fileType") + ")" : ""), false);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AlertDialog dialog = new DownloadAlertDialogUtils(getEntityId(), DownloadableDetailsActivity.this,
                        mRow).getProperAlertDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        info.addView(download);
        showInfoPage(helper, info);
    }
}
