/*
 * Lists exhibitors in a searchable list, with filters (featured, favourite, hide entries without a
 * location, expanded location) read from intent extras in onCreate. Every load, whether the first
 * or after a filter text change, packs these into a bundle via generateLoaderBundle.
 * onCreateLoader unpacks that bundle into an ExhibitorLoader, and onLoadFinished hands the
 * resulting cursor to the adapter. A tap on a row opens the exhibitor's map location, returns the
 * exhibitor to the calling screen, or navigates to its details, depending on the extras.
 */
package com.allerio.android.activities.exhibitors;

import android.content.Intent;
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
import com.allerio.android.utils.asynctasks.OpenMapLocationTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.QuerySettings;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.loaders.ExhibitorLoader;

public class ExhibitorListActivity extends GenieEntityListActivity
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String REQUEST_SEARCH_EXTRA = "request_search";
    public static final String FILTER_FEATURED_EXTRA = "is_featured";
    public static final String FILTER_FAVORITE_EXTRA = "is_favorite";
    public static final String HIDE_EXHIBITORS_WITHOUT_LOCATIONS = "extra_hide_exhibitors_without_locations";
    
    public static final String ROUTE_RESULT_EXTRA = "route_result";
    public static final String OPEN_MAPPING_ON_ITEM_CLICK = "open_mapping_on_item_click";
    public static final String DISPLAY_EXPANDED_LOCATION = "expanded_location";

    private boolean searchRequested = false;
    /**
     * -1 means the screen was not opened to pick a result. Any value >= 0 makes item clicks return
     * the tapped exhibitor and keeps the advert visible.
     */
    private int routeResult = -1;
    private boolean openMappingDetails = false;
    private boolean mDisplayExpandedLocation = false;
    private boolean isFeatured = false;
    private boolean isFavorite = false;
    private boolean mHideExhibitorsWithNoLocations = false;
    private SimpleCursorAdapter mAdapter = null;
    private ExhibitorLoader mLoader = null;

    private static final Noun.NounKey NOUN_KEY = Noun.NounKey.EXHIBITORS;

    /**
     * These keys must match the ones read in onCreateLoader. filterText is null on the first load
     * from onCreate.
     */
    @Override
    protected Bundle generateLoaderBundle(String filterText) {
        Bundle args = new Bundle();
        args.putString("query_setting_filter_text", filterText);
        args.putBoolean("query_setting_isfeatured", isFeatured);
        args.putBoolean("query_setting_isfavourite", isFavorite);
        args.putBoolean("query_setting_hide_if_no_location", mHideExhibitorsWithNoLocations);
        args.putSerializable("query_setting_loc_display_mode", getLocationDisplayMode());
        return args;
    }
    
    /**
     * Expanded location mode applies only when the DISPLAY_EXPANDED_LOCATION extra was true.
     */
    public QuerySettings.ExhibitorLocationDisplayMode getLocationDisplayMode() {
        return mDisplayExpandedLocation ? QuerySettings.ExhibitorLocationDisplayMode.ExpandedLocation
                : QuerySettings.ExhibitorLocationDisplayMode.SingleLineLocation;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return NOUN_KEY;
    }
    
    @Override
    protected boolean isFavouriteList() {
        return isFavorite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));

        Bundle extras = getIntent().getExtras();

        // Without extras, every flag keeps its default, giving an unfiltered list with normal
        // navigation.
        if (extras != null) {
            isFeatured = extras.getBoolean(FILTER_FEATURED_EXTRA, false);
            isFavorite = extras.getBoolean(FILTER_FAVORITE_EXTRA, false);
            searchRequested = extras.getBoolean(REQUEST_SEARCH_EXTRA, false);
            mHideExhibitorsWithNoLocations = extras.getBoolean(HIDE_EXHIBITORS_WITHOUT_LOCATIONS, false);
            
            routeResult = extras.getInt(ROUTE_RESULT_EXTRA, -1);
            openMappingDetails = extras.getBoolean(OPEN_MAPPING_ON_ITEM_CLICK, false);
            mDisplayExpandedLocation = extras.getBoolean(DISPLAY_EXPANDED_LOCATION, false);
        }
        
        getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
        initCommonListElements();

        if (isFavorite) {
            // The favourites list takes its common UI from the favourite-exhibitors widget config
            // instead of the general exhibitors one.
            setupCommonUi(getWidgetConfig().getMyFavouriteExhibitors());
        } else {
            setupCommonUi(getWidgetConfig().getExhibitors());
        }

        // The advert is hidden only on the plain list. The favourites and route-result modes keep
        // it.
        if (!isFavorite && routeResult < 0) {
            hideAdvert();
        }

        // The adapter starts with no cursor. It gets one in onLoadFinished and drops it in
        // onLoaderReset.
        mAdapter = AdapterManager.getExhibitorListAdapter(this, getConfig(), null, getLocationDisplayMode());
        getListView().setAdapter(mAdapter);
        getListView().setFastScrollEnabled(true);

        getListView().setOnItemClickListener(this);

        getListView().setEmptyView(getEmptyView());

        // initLoader reuses an existing loader with the same id instead of creating a new one, so
        // the bundle built here only takes effect on first creation.
        getSupportLoaderManager().initLoader(getLoaderId(), generateLoaderBundle(null), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loading indicator and the "loading" empty text stay until onLoadFinished replaces
        // them.
        showIndicator(true);
        setupEmptyViewTextOnly(getString(R.string.loading_format,
                getConfig().getNoun(NOUN_KEY, Noun.NounType.PLURAL)));

        QuerySettings.ExhibitorLocationDisplayMode locMode =
            (QuerySettings.ExhibitorLocationDisplayMode) args.getSerializable("query_setting_loc_display_mode");
        // The serialized display mode is reduced to a single boolean: true only for
        // ExpandedLocation.
        mLoader = new ExhibitorLoader(this, 
                getDatabase(),
                args.getString("query_setting_filter_text"),
                (locMode == QuerySettings.ExhibitorLocationDisplayMode.ExpandedLocation),
                args.getBoolean("query_setting_isfeatured", false),
                args.getBoolean("query_setting_isfavourite", false),
                args.getBoolean("query_setting_hide_if_no_location", false));
        return mLoader;
    }

    @Override
    protected void onFilterTextChanged(CharSequence filterText) {
        String searchStr;
        if (filterText == null) {
            searchStr = null;
        } else {
            // The text is trimmed, e.g. "  acme " becomes "acme". Whitespace-only input becomes an
            // empty string, not null.
            searchStr = filterText.toString().trim();
        }

        try {
            getListView().setSelection(0); // Could fail if list not yet
                                           // created.
        } catch (Exception e) {
        }

        // restartLoader discards the current loader and calls onCreateLoader again with the new
        // filter bundle.
        getSupportLoaderManager().restartLoader(getLoaderId(),
                generateLoaderBundle(searchStr), this);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Cursor c = mAdapter.getCursor();
        if (c != null) {
            // Moves the cursor to the tapped row, so the column reads below come from that
            // exhibitor.
            c.moveToPosition(position);
            if (openMappingDetails) {
                // Only open the location if at least one map is available.
                Cursor maps = getDatabase().getMaps().getMaps(1);
                boolean hasDefaultMap = maps.getCount() > 0;
                // Only the count is needed, so the maps cursor is closed at once. With no map, the
                // tap is ignored without feedback.
                maps.close();
                if (hasDefaultMap) {
                    AsyncTaskUtils.execute(new OpenMapLocationTask(this, c.getString(c
                            .getColumnIndexOrThrow("locations"))));
                }
            } else if (routeResult >= 0) {
                // Return an object to allow mapping of entity.
                final Intent mapIntent = new Intent();

                final Bundle b = new Bundle();
                // The caller receives the exhibitor's id, location text and name under these keys,
                // together with RESULT_OK.
                b.putLong("ex_id", c.getLong(c.getColumnIndexOrThrow("id")));
                b.putString("entity_location",
                        c.getString(c.getColumnIndexOrThrow("locations")));
                b.putString("ex_name", c.getString(c.getColumnIndexOrThrow("name")));

                mapIntent.putExtras(b);
                setResult(RESULT_OK, mapIntent);
                finish();
            } else {
                Navigation.onEntityItemClick(this, l, v, position, id);
            }
        }
    }
    
    @Override
    protected void onLiveSyncCompleted() {
        // After a live sync, the current loader is told its content changed so it reloads. The
        // null check covers the case where no loader exists for the id.
        Loader<?> l = getSupportLoaderManager().getLoader(getLoaderId());
        if (l != null) l.onContentChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // The adapter drops its cursor when the loader resets, so it stops reading a cursor the
        // loader is releasing.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        showIndicator(false);
        // An empty favourites list gets a prompt to add favourites, while other lists show a
        // no-data message. The cursor is still handed to the adapter, so the list empties.
        if (cursor.getCount() == 0) {
            if (isFavorite) {
                setupEmptyViewForNoFavs(R.string.message_you_have_not_added_any_favourites);
            } else {
                setupEmptyViewTextOnly(R.string.no_data);
            }    
        }

        mAdapter.changeCursor(cursor);
    }

    @Override
    protected void onResume() {
        final Loader<?> l = getSupportLoaderManager().getLoader(getLoaderId());
        // Forces a reload on every resume, so data changed while the screen was in the background
        // appears. It relies on onCreate having created the loader.
        l.onContentChanged();
        
        // searchRequested is only cleared by onSearchClick, so a screen opened with the search
        // extra reopens search on each resume until the search button is tapped.
        if (searchRequested) {
            onSearchRequested();
        }

        super.onResume();
    }

    @Override
    public void onSearchClick(View v) {
        searchRequested = false;
        onSearchRequested();
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appDataBundle = new Bundle();
        appDataBundle.putInt("search_target", 1);
        // Starts a local search with no initial query, passing the app-data bundle. Returning true
        // marks the request as handled.
        startSearch(null, false, appDataBundle, false);
        return true;
    }
}
