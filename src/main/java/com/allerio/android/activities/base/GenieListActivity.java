package com.allerio.android.activities.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base for activities built around one list: the layout holds a ListView with the id
 * android.R.id.list, and optionally a view with the id android.R.id.empty shown while the list
 * is empty. Clicks on the rows arrive in {@link #onListItemClick(ListView, View, int, long)}.
 */
public abstract class GenieListActivity extends GenieBaseActivity {

    private ListView mListView;

    @Override
    public int getActivityType() {
        return GenieActivity.ACTIVITY_TYPE_EG_LIST_ACTIVITY;
    }

    /**
     * @return the list of the current layout.
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * Picks up the list and empty views each time a layout is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mListView = (ListView) findViewById(android.R.id.list);
        if (mListView != null) {
            final View empty = findViewById(android.R.id.empty);
            if (empty != null) {
                mListView.setEmptyView(empty);
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    onListItemClick(mListView, view, position, id);
                }
            });
        }
    }

    /**
     * Called when a row of the list is clicked. Does nothing by default.
     */
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
    }

    public void setListAdapter(final ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
}
