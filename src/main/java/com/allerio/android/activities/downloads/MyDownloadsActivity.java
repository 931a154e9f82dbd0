package com.allerio.android.activities.downloads;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * The downloadables the visitor has kept (downloaded or starred), each opening its details.
 */
public class MyDownloadsActivity extends GenieEntityListActivity {

    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));
        setupCommonUi(getWidgetConfig().getMyDownloads());
        setupEmptyViewForNoFavs(R.string.message_you_have_not_added_any_favourites);

        mAdapter = AdapterManager.getAdapter(this, GenieEntity.FAV_DOWNLOADABLE, getConfig(), null, null);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDownloads();
    }

    @Override
    protected void onDestroy() {
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void loadDownloads() {
        mAdapter.changeCursor(new EasySqlCursor(getDatabase().getReadableDatabase().rawQuery(
                "SELECT a.*, a.id AS _id, 1 AS isFavourite FROM downloadables a"
                        + " WHERE a.id IN (SELECT f.downloadable FROM favouritedownloadables f) ORDER BY a.name", null)));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Navigation.onEntityItemClick(this, l, v, position, id);
    }

    @Override
    protected void onLiveSyncCompleted() {
        loadDownloads();
    }

    @Override
    protected Bundle generateLoaderBundle(final String filter) {
        return null;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return Noun.NounKey.DOWNLOADABLES;
    }

    @Override
    protected boolean isFavouriteList() {
        return true;
    }

    @Override
    protected void onFilterTextChanged(final CharSequence filterText) {
    }
}
