package com.allerio.android.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allerio.android.R;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Base for the lists of one entity type loaded through a loader: the empty view messages, the
 * filter text of the title bar's keyword box, and a reload hook after each live sync.
 */
public abstract class GenieEntityListActivity extends GenieListActivity {

    private static final int LOADER_ID = 1;

    private final BroadcastReceiver mLiveSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onLiveSyncCompleted();
        }
    };

    /**
     * @return the loader arguments for the given filter text.
     */
    protected abstract Bundle generateLoaderBundle(String filter);

    protected abstract Noun.NounKey getEntityNounKey();

    /**
     * @return the entity type of the rows, the one named by the list's noun.
     */
    public GenieEntity getListEntity() {
        return GenieEntity.fromString(getEntityNounKey().toString());
    }

    protected View getEmptyView() {
        return findViewById(android.R.id.empty);
    }

    protected int getLoaderId() {
        return LOADER_ID;
    }

    /**
     * Wires the keyword box of the title bar, when the layout has one, to
     * {@link #onFilterTextChanged(CharSequence)}. Call it after the layout is set.
     */
    protected void initCommonListElements() {
        final EditText filterBox = (EditText) findViewById(R.id.keyword_search);
        if (filterBox != null) {
            filterBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    onFilterTextChanged(s);
                }
            });
        }
    }

    /**
     * @return true when the list shows only the user's favourites.
     */
    protected abstract boolean isFavouriteList();

    protected abstract void onFilterTextChanged(CharSequence filterText);

    /**
     * Called after each live sync, so the list can reload.
     */
    protected abstract void onLiveSyncCompleted();

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLiveSyncReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mLiveSyncReceiver,
                new IntentFilter("com.allerio.android.LIVE_SYNC_COMPLETED"));
    }

    /**
     * Titles the screen after the widget's config, and shows its sponsorship banner when the
     * widget displays one.
     */
    protected void setupCommonUi(final BaseConfig widgetConfig) {
        if (widgetConfig != null) {
            if (StringUtils.has(widgetConfig.getTitle())) {
                getActionbarCommon().setTitle(widgetConfig.getTitle());
            }
            if (widgetConfig.isSponsorDisplayed()) {
                showAdvert(widgetConfig);
            }
        }
    }

    /**
     * The empty list message for a favourites list with no favourites yet.
     */
    protected void setupEmptyViewForNoFavs(final int stringId) {
        setupEmptyViewTextOnly(getString(stringId));
    }

    protected void setupEmptyViewTextOnly(final int stringId) {
        setupEmptyViewTextOnly(getString(stringId));
    }

    protected void setupEmptyViewTextOnly(final String text) {
        final View empty = getEmptyView();
        if (empty instanceof TextView) {
            ((TextView) empty).setText(text);
        }
    }

    public void showIndicator(final boolean show) {
        showIndicator(show, false);
    }
}
