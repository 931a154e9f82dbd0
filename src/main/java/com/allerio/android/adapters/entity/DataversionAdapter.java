/*
 * Keeps the full list and the currently shown list; getCount, getItem and getView read only the
 * shown list, which NameFilter replaces when it publishes. Both start as the same list given to
 * the constructor, so the adapter shows everything until a filter runs.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.net.container.gson.entities.DataversionGsonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The proofer's list of data versions, filterable by name. The version in use is marked, and
 * each row's tag holds its model.
 */
public class DataversionAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater mInflater;
    private final List<DataversionGsonModel> mAll;
    /**
     * Starts as the caller's list itself and is later replaced by a new list built by the filter;
     * mAll stays untouched.
     */
    private List<DataversionGsonModel> mShown;
    private final String mCurrentDataversion;
    private Filter mFilter;

    public DataversionAdapter(final Context context, final List<DataversionGsonModel> dataversions,
                              final String currentDataversion) {
        mInflater = LayoutInflater.from(context);
        mAll = dataversions;
        mShown = dataversions;
        mCurrentDataversion = currentDataversion;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new NameFilter();
        }
        return mFilter;
    }

    @Override
    public DataversionGsonModel getItem(final int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position in the shown list, so the same version gets a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Recycled rows are reused, so every view below is set on each bind to clear what the last
        // version left.
        final View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.list_item_proofer_app, parent, false);
        final DataversionGsonModel version = getItem(position);

        ((TextView) row.findViewById(R.id.name)).setText(version.getName());
        row.findViewById(R.id.photo).setVisibility(View.GONE);
        final ImageView marker = (ImageView) row.findViewById(R.id.favourite_star);
        marker.setImageResource(R.drawable.ic_action_blue_important);
        // Marked only on an exact, case-sensitive name match; a version with a null name is never
        // marked, and a null current version marks none.
        marker.setVisibility(version.getName() != null && version.getName().equals(mCurrentDataversion)
                ? View.VISIBLE : View.GONE);
        row.setTag(version);
        return row;
    }

    /**
     * Keeps the versions whose name contains the typed text, ignoring case.
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            final List<DataversionGsonModel> result = new ArrayList<DataversionGsonModel>();
            // The typed text is lowercased in Locale.US and trimmed, so "  Beta " becomes "beta"
            // and matches a version named "Beta 2"; null or blank text keeps all versions.
            final String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US).trim();

            for (final DataversionGsonModel version : mAll) {
                final String name = version.getName();
                // Versions without a name are kept only when the text is empty.
                if (text.length() == 0 || (name != null && name.toLowerCase(Locale.US).contains(text))) {
                    result.add(version);
                }
            }

            final FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // performFiltering always stores an ArrayList of versions here, so the unchecked cast
            // holds.
            mShown = (List<DataversionGsonModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
