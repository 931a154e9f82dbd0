/*
 * Shows visitors from a FavouriteVisitorLoader cursor in a list, either all of them or only
 * favourites, depending on a boolean intent extra read in onCreate. onCreate sets up an adapter
 * with no data and starts the loader. onCreateLoader shows a loading message, onLoadFinished swaps
 * the new cursor in and picks an empty-list message, and onLoaderReset drops the cursor.
 * Completion of a live sync and every onResume mark the loader's content as changed, so the list
 * reloads. Tapping a visitor row opens its details, using cached JSON when offline; other rows go
 * to the shared navigation handler.
 */
package com.allerio.android.activities.findpeople;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.caching.PSCGroups;
import com.ixnelio.android.db.caching.PersistentStringCache;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.loaders.FavouriteVisitorLoader;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * This class lists visitors, optionally only the favourite ones.
 * Selecting one of them will bring up a detailed activity.
 */
public class VisitorListActivity extends GenieEntityListActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FILTER_FEATURED_EXTRA = "is_featured";
    public static final String FILTER_FAVORITE_EXTRA = "is_favorite";

    /**
     * Returned by getEntityNounKey and used for the plural noun in the loading message.
     */
    private static final Noun.NounKey NOUN_KEY = Noun.NounKey.VISITORS;

    // Operating mode
    private boolean mIsFavorite = false;

    // To control display adapter
    private SimpleCursorAdapter mAdapter = null;
    /**
     * Holds the loader built by the latest onCreateLoader call.
     */
    private FavouriteVisitorLoader mLoader = null;

    /*****************************************************************************************
     *     METHODS THAT OVERRIDE GenieEntityListActivity                                     *
     ****************************************************************************************/
    @Override
    protected Noun.NounKey getEntityNounKey() {
        return NOUN_KEY;
    }

    /**
     * Filter text changes have no effect: the search action is hidden in onCreate, and the loader
     * is built without a filter.
     */
    @Override
    protected void onFilterTextChanged(CharSequence filtertext) {
    }

    @Override
    protected boolean isFavouriteList() {
        // Reports the mode read from FILTER_FAVORITE_EXTRA in onCreate, and false before that.
        return mIsFavorite;
    }

    /*****************************************************************************************
     *     END of METHODS THAT OVERRIDE GenieEntityListActivity                                *
     ****************************************************************************************/

    /*****************************************************************************************
     *     METHODS THAT IMPLEMENT OnItemClickListener to capture item select from list       *
     ****************************************************************************************/

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only visitor rows go through the online/offline branching; any other row id goes to
        // Navigation.onEntityItemClick.
        if (view.getId() == R.id.visitor_row) {
            Bundle b = new Bundle();
            NavigationIntent navIntent = null;
            // The cache lookup is keyed by the row id within the namespace's visitors group. It
            // runs before the connectivity check, so it also happens when online, where its result
            // goes unused.
            String cachedJson = PersistentStringCache.getInstance(this).get(PSCGroups.getGroupForEntity(getConfig().getNamespace(), "visitors"), String.valueOf(id));

            // Being online takes precedence over the cache, and the details intent then carries an
            // empty bundle. Offline, the cached JSON goes in under visitor_json. With neither, a
            // no-network toast is shown and navIntent stays null.
            if (isConnected()) {
                // Online, so get the visitor details from the server
                navIntent = GenieIntentFactory.getEntityDetailsIntent(VisitorListActivity.this, GenieEntity.VISITOR, id, b);

            } else if (StringUtils.has(cachedJson)) {
                // Offline, so get it from the cache
                b.putString("visitor_json", cachedJson);
                navIntent = GenieIntentFactory.getEntityDetailsIntent(VisitorListActivity.this, GenieEntity.VISITOR, id, b);
            } else {
                // Offline and we haven't cached that visitor. So display a nice message
                UserNotificationManager.showToastNoNetwork(VisitorListActivity.this);
            }

            // navIntent is null only in the offline, uncached case, so no navigation happens
            // there.
            if (navIntent != null) {
                navigateTo(navIntent);
            }

        } else {
            Navigation.onEntityItemClick(this, parent, view, position, id);
        }
    }

    @Override
    protected Bundle generateLoaderBundle(String filter) {
        // No loader arguments are produced; onCreate also starts the loader with a null bundle.
        return null;
    }

    /*****************************************************************************************
     *     END of METHODS THAT IMPLEMENT OnItemClickListener                                   *
     ****************************************************************************************/

    @Override
    protected void onLiveSyncCompleted() {
        // getLoader returns null if no loader with this id was created. Otherwise onContentChanged
        // makes a started loader reload so that synced visitors appear.
        Loader<?> loader = getSupportLoaderManager().getLoader(getLoaderId());
        if (loader != null) {
            loader.onContentChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));

        // If the intent has no extras, the list stays in all-visitors mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mIsFavorite = b.getBoolean(FILTER_FAVORITE_EXTRA, false);
        }

        initCommonListElements();

        // The widget config passed to setupCommonUi depends on the mode, so the favourites screen
        // and the find-people screen each get their own settings.
        if (mIsFavorite) {
            setupCommonUi(getWidgetConfig().getMyFavouriteVisitors());
        } else {
            setupCommonUi(getWidgetConfig().getFindPeople());
        }

        // Create a basic adapter. Will have no data at this point in time.
        mAdapter = AdapterManager.getAdapter(this, GenieEntity.VISITOR, getConfig(), null, null);
        // The adapter starts without a cursor; rows arrive in onLoadFinished.
        getListView().setAdapter(mAdapter);
        getListView().setFastScrollEnabled(true);
        getListView().setOnItemClickListener(this);
        getListView().setEmptyView(getEmptyView());

        // No search for Visitors
        getActionbar().showAction(GenieActionbar.ACTION.SEARCH, false);

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change; otherwise it calls onCreateLoader.
        getSupportLoaderManager().initLoader(getLoaderId(), null, this);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        showIndicator(true);
        // Until results arrive, the empty view shows a loading message built from the plural
        // visitor noun.
        setupEmptyViewTextOnly(getString(R.string.loading_format, getConfig().getNoun(NOUN_KEY, Noun.NounType.PLURAL)));
        mLoader = new FavouriteVisitorLoader(this, getDatabase(), -1L, null, mIsFavorite);
        return mLoader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showIndicator(false);
        // Only an empty result replaces the loading text. In favourites mode a no-favourites
        // prompt is shown; otherwise a plain no-data message.
        if (data.getCount() == 0) {
            if (mIsFavorite) {
                setupEmptyViewForNoFavs(R.string.message_you_have_not_added_any_favourites);
            } else {
                setupEmptyViewTextOnly(R.string.no_data);
            }
        }
        // changeCursor closes the previous cursor, so the adapter owns each cursor it is given.
        mAdapter.changeCursor(data);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here stops the adapter from reading one the loader is releasing.
        mAdapter.changeCursor(null);
    }


    @Override
    protected void onResume() {
        // Make sure we refresh this list so newly marked favourites will show as favourite
        getSupportLoaderManager().getLoader(getLoaderId()).onContentChanged();
        // This call assumes the loader exists; onCreate calls initLoader with the same id before
        // the first onResume.
        super.onResume();
    }

}
