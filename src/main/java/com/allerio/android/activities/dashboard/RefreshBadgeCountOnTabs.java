package com.allerio.android.activities.dashboard;

import android.os.AsyncTask;
import android.view.View;

import com.allerio.android.activities.base.GenieTabActivity;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.List;

/**
 * Counts the unread messages off the UI thread and shows the count on the inbox tab's badge.
 * The badge is hidden when nothing is unread.
 */
public class RefreshBadgeCountOnTabs extends AsyncTask<Void, Void, Integer> {

    private final List<GenieTabActivity.TabViewHolder> mViewHolders;

    public RefreshBadgeCountOnTabs(final List<GenieTabActivity.TabViewHolder> viewHolders) {
        mViewHolders = viewHolders;
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        for (final GenieTabActivity.TabViewHolder holder : mViewHolders) {
            if (holder.module.getWidget() == GenieWidget.MY_INBOX && holder.badge != null) {
                return DataStoreSingleton.getInstance(holder.badge.getContext()).getDB().getUdm().messagesGetUnreadCount();
            }
        }
        // No inbox tab, nothing to count.
        return 0;
    }

    @Override
    protected void onPostExecute(final Integer unread) {
        for (final GenieTabActivity.TabViewHolder holder : mViewHolders) {
            if (holder.module.getWidget() == GenieWidget.MY_INBOX && holder.badge != null) {
                holder.badge.setText(String.valueOf(unread));
                holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
