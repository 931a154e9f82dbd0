/*
 * Backs one page of the dashboard grid over a shared module list, so several adapters can split
 * the same list by start index and count. Positions are offset by the start, for items and for ids
 * alike. Each cell shows the module's icon and label and, for the inbox, a badge with the unread
 * message count. That count is read from the database at construction and again on each
 * notifyDataSetChanged, not on each getView.
 */
package com.allerio.android.adapters.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.List;

/**
 * One page of the dashboard grid: the modules from a start index, at most a given number, each
 * as its icon over its label. Item ids are indices into the whole module list. With an inbox on
 * the dashboard, its icon carries the unread message count, refreshed on notifyDataSetChanged.
 */
public class DashboardIconAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<GenieMobileModule> mModules;
    private final int mFontColour;
    private final int mStart;
    private final int mCount;
    private final boolean mHasInbox;
    /**
     * Read once at construction and used for every icon lookup.
     */
    private final long mIconNamespace;
    private int mUnreadMessages;

    public DashboardIconAdapter(final Context context, final List<GenieMobileModule> modules, final int fontColour,
                                final int start, final int count, final boolean hasInbox) {
        mContext = context;
        mModules = modules;
        mFontColour = fontColour;
        mStart = start;
        mCount = count;
        mHasInbox = hasInbox;
        mIconNamespace = IconManager.getNamespaceToUseForIcons(context);
        mUnreadMessages = countUnreadMessages();
    }

    private int countUnreadMessages() {
        // Without an inbox the database is not queried and the count is zero, so no badge ever
        // shows.
        return mHasInbox ? DataStoreSingleton.getInstance(mContext).getDB().getUdm().messagesGetUnreadCount() : 0;
    }

    @Override
    public int getCount() {
        // The page holds what remains after the start, capped at the count and never below zero.
        // With 10 modules, start 8 and count 6 give 2 cells, and start 12 gives 0.
        return Math.max(0, Math.min(mCount, mModules.size() - mStart));
    }

    @Override
    public GenieMobileModule getItem(final int position) {
        return mModules.get(mStart + position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are global, so a click handler can index the full module list directly.
        return mStart + position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.screens_dashboard_icon, parent, false);
        final GenieMobileModule module = getItem(position);

        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(module.getIcon(mContext, mIconNamespace, WidgetConfig.IconType.GRID).getDrawableId());

        final TextView label = (TextView) view.findViewById(R.id.name);
        label.setText(module.getLabel());
        label.setTextColor(mFontColour);

        final TextView badge = (TextView) view.findViewById(R.id.screens_badge);
        // A reused cell may still show a badge, so the badge is hidden explicitly whenever this
        // module gets none.
        if (module.getWidget() == GenieWidget.MY_INBOX && mUnreadMessages > 0) {
            badge.setText(String.valueOf(mUnreadMessages));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is refreshed before notifying, so the redraw that follows uses the new value.
        mUnreadMessages = countUnreadMessages();
        super.notifyDataSetChanged();
    }
}
