/*
 * Keeps its whole setup in the fragment arguments, written by the factory methods through
 * newInstance and read back on each load. onCreateLoader picks an ExhibitorLoader for exhibitors
 * and otherwise an AbstractCursorLoader that calls loadCursor, the hook subclasses override. The
 * first finished load creates the adapter through AdapterManager, and later loads swap their
 * cursor into it. Both onResume and a receiver for the live sync broadcast restart the loader; the
 * receiver is registered in onActivityCreated and removed in onDestroy. getEntityId turns a
 * clicked row into the id passed to the details screen.
 */
package com.allerio.android.fragments.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.QuerySettings;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.loaders.ExhibitorLoader;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * A-to-Z list of one kind of entity (exhibitors, points of interest, products or speakers),
 * optionally only favourites, featured ones or those whose name contains a filter. The list is
 * read again on resume and after a live sync, so favourites changed elsewhere show up.
 */
public class GenericEntityListFragment extends GenieBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Protected so subclasses use the same keys when they pass their own extras through
     * newInstance.
     */
    protected static final String ARG_ENTITY = "entity";
    protected static final String ARG_FILTER = "filter";
    protected static final String ARG_FAVOURITE = "favourite";
    private static final String ARG_FEATURED = "featured";
    private static final String ARG_EXPANDED_LOCATION = "expanded_location";
    private static final String ARG_HIDE_LOCATION = "hide_location";

    private static final int LOADER_ID = 0;

    /**
     * Created on the first finished load and kept from then on; a non-null value also shows that a
     * first load has happened.
     */
    private SimpleCursorAdapter mAdapter;

    /**
     * Reloads on the live sync action; reload ignores it while the fragment is not added.
     */
    private final BroadcastReceiver mLssReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            reload();
        }
    };

    public static GenericEntityListFragment newExhibitorListInstance(final boolean isFavourite, final boolean isFeatured,
                                                                     final boolean displayExpandedLocation,
                                                                     final boolean hideLocation) {
        // Exhibitor-only flags go into the extras bundle, and newInstance adds the shared keys to
        // it; exhibitors get no filter, so ExhibitorLoader receives null.
        final Bundle args = new Bundle();
        args.putBoolean(ARG_FEATURED, isFeatured);
        args.putBoolean(ARG_EXPANDED_LOCATION, displayExpandedLocation);
        args.putBoolean(ARG_HIDE_LOCATION, hideLocation);
        return newInstance(new GenericEntityListFragment(), GenieEntity.EXHIBITOR, null, isFavourite, args);
    }

    public static GenericEntityListFragment newPoiListInstance(final String filter, final boolean isFavourite) {
        return newInstance(new GenericEntityListFragment(), GenieEntity.POI, filter, isFavourite, new Bundle());
    }

    public static GenericEntityListFragment newProducListInstance(final String filter, final boolean isFavourite) {
        return newInstance(new GenericEntityListFragment(), GenieEntity.PRODUCT, filter, isFavourite, new Bundle());
    }

    public static GenericEntityListFragment newSpeakerListInstance(final String filter, final boolean isFavourite) {
        return newInstance(new GenericEntityListFragment(), GenieEntity.SPEAKER, filter, isFavourite, new Bundle());
    }

    /**
     * Writes the shared keys into the given bundle, replacing any same keys already there, and
     * sets the bundle as the arguments, so callers can add their own extras first. Must run before
     * the fragment is added, because setArguments is refused after that.
     */
    protected static <T extends GenericEntityListFragment> T newInstance(final T fragment, final GenieEntity entity,
                                                                         final String filter, final boolean isFavourite,
                                                                         final Bundle args) {
        args.putSerializable(ARG_ENTITY, entity);
        args.putString(ARG_FILTER, filter);
        args.putBoolean(ARG_FAVOURITE, isFavourite);
        fragment.setArguments(args);
        return fragment;
    }

    protected GenieEntity getEntity() {
        return (GenieEntity) getArguments().getSerializable(ARG_ENTITY);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setFastScrollEnabled(true);
        // Favourites lists get the not-added message; other lists get the not-found message with
        // the entity's plural noun from the config.
        setEmptyText(getArguments().getBoolean(ARG_FAVOURITE)
                ? getString(R.string.message_you_have_not_added_any_favourites)
                : getString(R.string.message_no_itemname_found, getConfig().getNoun(getEntity(), Noun.NounType.PLURAL)));
        setListShown(false);
        // initLoader reuses an existing loader after a configuration change, so a rotation does
        // not query again.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver outlives the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLssReceiver,
                new IntentFilter("com.allerio.android.LIVE_SYNC_COMPLETED"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLssReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first load, since initLoader in onActivityCreated already started it;
        // after that, every return to the screen reads the list again.
        if (mAdapter != null) {
            reload();
        }
    }

    private void reload() {
        // restartLoader needs the fragment attached to an activity, and a broadcast can arrive
        // when it is not.
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    /**
     * Runs on the loader's thread. Subclasses narrow the list by overriding it.
     */
    protected Cursor loadCursor(final GenieConnectDatabase db) {
        final Bundle args = getArguments();
        final String filter = args.getString(ARG_FILTER);
        final boolean isFavourite = args.getBoolean(ARG_FAVOURITE);
        final Cursor cursor;

        // In this class exhibitors never reach this switch, because onCreateLoader gives them an
        // ExhibitorLoader; the default case throws for any entity without a list here.
        switch (getEntity()) {
        case POI:
            cursor = db.getPoisDb().getPois(null, filter, isFavourite);
            break;
        case PRODUCT:
            cursor = db.getProductsDb().getProducts(null, filter, isFavourite);
            break;
        case SPEAKER:
            cursor = db.getSpeakersDb().getSpeakers(null, filter, isFavourite);
            break;
        default:
            throw new IllegalStateException("No list for " + getEntity());
        }
        return cursor;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        final Bundle args = getArguments();

        // Exhibitors need their own loader, which takes the location, featured and favourite
        // flags; every other entity goes through loadCursor.
        if (getEntity() == GenieEntity.EXHIBITOR) {
            return new ExhibitorLoader(getActivity(), getDataStore(getActivity()).getDB(), args.getString(ARG_FILTER),
                    args.getBoolean(ARG_EXPANDED_LOCATION), args.getBoolean(ARG_FEATURED),
                    args.getBoolean(ARG_FAVOURITE), args.getBoolean(ARG_HIDE_LOCATION));
        }
        return newCursorLoader();
    }

    /**
     * A loader that reads the list through loadCursor.
     */
    protected Loader<Cursor> newCursorLoader() {
        // The database handle is fetched on the main thread while getActivity() is set; only the
        // query in loadCursor runs on the loader thread.
        final GenieConnectDatabase db = getDataStore(getActivity()).getDB();
        return new AbstractCursorLoader(getActivity()) {
            @Override
            protected Cursor buildCursor() {
                return loadCursor(db);
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // A null cursor stays null, an EasyCursor is used as is, and any other cursor is wrapped
        // so adapters can read columns by name.
        final EasyCursor cursor = data == null || data instanceof EasyCursor ? (EasyCursor) data : new EasySqlCursor(data);
        if (mAdapter == null) {
            // The adapter settings are read only here; later loads reuse this adapter and its
            // location mode.
            mAdapter = AdapterManager.getAdapter(getActivity(), getEntity(), getConfig(), cursor, getAdapterSettings());
            setListAdapter(mAdapter);
        } else {
            // The loader closes the cursor it replaces.
            mAdapter.swapCursor(cursor);
        }
        setListShown(true);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        if (mAdapter != null) {
            // Swapping in null lets go of the cursor the loader is releasing but keeps the adapter
            // for the next load.
            mAdapter.swapCursor(null);
        }
    }

    private Bundle getAdapterSettings() {
        final Bundle settings = new Bundle();
        final QuerySettings.ExhibitorLocationDisplayMode mode;
        // Hide wins over expanded: with both flags set the list shows no location, and with
        // neither it shows a single line.
        if (getArguments().getBoolean(ARG_HIDE_LOCATION)) {
            mode = QuerySettings.ExhibitorLocationDisplayMode.NoLocation;
        } else if (getArguments().getBoolean(ARG_EXPANDED_LOCATION)) {
            mode = QuerySettings.ExhibitorLocationDisplayMode.ExpandedLocation;
        } else {
            mode = QuerySettings.ExhibitorLocationDisplayMode.SingleLineLocation;
        }
        settings.putSerializable(QuerySettings.EXHIBITOR_SETTING_LOCATION_DISPLAY_MODE, mode);
        return settings;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        Navigation.navigateTo(getActivity(), GenieIntentFactory.getEntityDetailsIntent(getActivity(), getEntity(),
                getEntityId(l, position, id), null));
    }

    /**
     * The entity id of a clicked cursor row, from its "id" column. The row id the list reports
     * comes from "_id", which entity tables also use for the server's own key.
     */
    public static long getEntityId(final ListView l, final int position, final long rowId) {
        // Works through any adapter, including a MergeAdapter with header rows, because it asks
        // the list for the item at the position instead of relying on the position itself.
        final Object item = l.getItemAtPosition(position);
        if (item instanceof Cursor && ((Cursor) item).getColumnIndex("id") >= 0) {
            final Cursor row = (Cursor) item;
            return row.getLong(row.getColumnIndex("id"));
        }
        // Items that are not cursors, and cursors without an id column, fall back to the row id
        // the list reported.
        return rowId;
    }
}
