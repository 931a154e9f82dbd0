package com.allerio.android.fragments.utils;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Builds the generic pieces of an entity details page: text rows and related lists.
 */
public class DetailsViewHelper extends BaseViewHelper {

    private static final int PADDING_DP = 10;

    public DetailsViewHelper(final FragmentActivity activity) {
        super(activity);
    }

    /**
     * A list of the downloadables under a section header; without any, a line saying none were
     * found.
     */
    public View addDownloadableList(final EasyCursor downloadables, final String label, final MergeAdapter adapter) {
        if (downloadables != null && downloadables.getCount() > 0) {
            adapter.addView(UIUtils.getListSectionHeader(label, getActivity()));
            adapter.addAdapter(AdapterManager.getAdapter(getActivity(), GenieEntity.DOWNLOADABLE, getConfig(), downloadables, null));
        } else {
            adapter.addView(getText(getActivity().getString(R.string.message_no_itemname_found, label), false));
        }
        return createListView(adapter, label);
    }

    public View getText(final int stringId, final boolean fillPage) {
        return getText(getActivity().getString(stringId), fillPage);
    }

    /**
     * @param fillPage true for a message that is a whole page on its own, centred; false for a
     *                 row of a list
     */
    public View getText(final String text, final boolean fillPage) {
        final TextView tv = new TextView(getActivity());
        final int padding = UIUtils.dipToPixels(PADDING_DP, getActivity());
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        if (fillPage) {
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return tv;
    }
}
