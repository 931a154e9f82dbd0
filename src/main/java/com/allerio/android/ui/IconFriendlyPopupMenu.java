package com.allerio.android.ui;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * A popup menu anchored to a view that, unlike the platform PopupMenu, can show the icons of its
 * items. Built on the compat library's menu popup, so the context needs an AppCompat theme.
 *
 * When the click listener returns false (or there is none) for an item that carries an intent,
 * that intent is started.
 */
public class IconFriendlyPopupMenu {

    /**
     * Receives the clicks on the items of the menu.
     */
    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    private final Context mContext;
    private final MenuBuilder mMenu;
    private final MenuPopupHelper mPopup;
    private OnMenuItemClickListener mListener;

    /**
     * A popup that does not show item icons.
     */
    public IconFriendlyPopupMenu(final Context context, final View anchor) {
        this(context, anchor, false);
    }

    public IconFriendlyPopupMenu(final Context context, final View anchor, final boolean showIcons) {
        mContext = context;
        mMenu = new MenuBuilder(context);
        mMenu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem item) {
                return mListener != null && mListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(final MenuBuilder menu) {
            }
        });
        mPopup = new MenuPopupHelper(context, mMenu, anchor);
        mPopup.setForceShowIcon(showIcons);
    }

    public Menu getMenu() {
        return mMenu;
    }

    public MenuInflater getMenuInflater() {
        return new MenuInflater(mContext);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void show() {
        mPopup.show();
    }
}
