/*
 * Base for helpers that build the list views of an activity's detail and schedule pages. It keeps
 * the activity, and reads the config and the database through the activity's data store on each
 * call. It makes ListViews and ExpandableListViews that fill their parent, carry the list id and a
 * given tag, and send clicks to the activity when it implements the matching listener.
 * addMapLocations appends a locations section to a MergeAdapter and wires each mapped row to the
 * details activity.
 */
package com.allerio.android.fragments.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;

import java.util.List;

/**
 * Builds the list views that detail and schedule pages are made of. Lists get the id
 * R.id.list, and the activity receives their clicks when it listens for them.
 */
public abstract class BaseViewHelper {

    private final FragmentActivity mActivity;

    public BaseViewHelper(final FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Fetched from the data store on each call rather than kept.
     */
    public AppConfig getConfig() {
        return GenieActivityStaticMethods.getDataStore(mActivity).getConfig(mActivity, false);
    }

    public GenieConnectDatabase getDatabase() {
        return GenieActivityStaticMethods.getDataStore(mActivity).getDB();
    }

    /**
     * Adds a header and one row per named location. With interactive maps, a row whose location
     * sits on a map (map id above 0) opens it; the row's tag holds the location name.
     */
    public void addMapLocations(final List<Pair<String, Long>> locations, final boolean isInteractiveMapsEnabled,
                                   final MergeAdapter adapter) {
        // The header is added even when the location list is empty.
        adapter.addView(UIUtils.getListSectionHeader(mActivity.getString(R.string.screens_locations), mActivity));

        for (final Pair<String, Long> location : locations) {
            // Inflated without a parent, so the layout params of the row's root from XML are not
            // applied.
            final View row = mActivity.getLayoutInflater().inflate(R.layout.screens_list_item_location, null);
            ((TextView) row.findViewById(R.id.name)).setText(location.first);
            // The row carries the location name as its tag, and the row itself is the view passed
            // to onViewMapClick.
            row.setTag(location.first);

            // A row opens the map only when maps are enabled, its map id is above 0 and the
            // activity is a details activity. Any other row gets no click listener and has its
            // icon hidden.
            if (isInteractiveMapsEnabled && location.second > 0 && mActivity instanceof GenieEntityDetailsActivity) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((GenieEntityDetailsActivity) mActivity).onViewMapClick(v);
                    }
                });
            } else {
                row.findViewById(R.id.icon).setVisibility(View.GONE);
            }
            adapter.addView(row);
        }
    }

    public View createExpandableListView(final ExpandableListAdapter adapter, final String tag) {
        final ExpandableListView list = new ExpandableListView(mActivity);
        // Every list gets the same id, R.id.list; the tag is the only value set here that differs
        // per list.
        list.setId(R.id.list);
        list.setTag(tag);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(adapter);
        // Child clicks go to the activity only if it implements the listener; otherwise no child
        // click listener is set.
        if (mActivity instanceof ExpandableListView.OnChildClickListener) {
            list.setOnChildClickListener((ExpandableListView.OnChildClickListener) mActivity);
        }
        return list;
    }

    public View createListView(final ListAdapter adapter, final String tag) {
        final ListView list = new ListView(mActivity);
        list.setId(R.id.list);
        list.setTag(tag);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(adapter);
        // Item clicks go to the activity only if it implements the listener; otherwise no item
        // click listener is set.
        if (mActivity instanceof AdapterView.OnItemClickListener) {
            list.setOnItemClickListener((AdapterView.OnItemClickListener) mActivity);
        }
        return list;
    }
}
