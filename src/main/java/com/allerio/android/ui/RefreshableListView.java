package com.allerio.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be refreshed and extended by its owner; the owner takes the requests through
 * the two listener interfaces.
 */
public class RefreshableListView extends ListView {

    /**
     * Asked to reload the list from the start.
     */
    public interface onListRefreshListener {
        void Refresh(RefreshableListView list);
    }

    /**
     * Asked to add the next items at the end of the list.
     */
    public interface onListLoadMoreListener {
        void LoadMore(RefreshableListView list);
    }

    public RefreshableListView(final Context context) {
        super(context);
    }

    public RefreshableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
