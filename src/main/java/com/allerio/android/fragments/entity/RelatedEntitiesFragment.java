/*
 * Lists the entities related to a details screen's entity as one or more titled sections merged
 * into a single list. onActivityCreated starts one loader per identifier in the arguments.
 * onCreateLoader builds a GenericRelatedEntityLoader when a parent was given; otherwise it asks
 * the hosting activity, which must then implement FragmentDataProvider, for the loader with that
 * identifier. Each finished cursor is kept by loader id in mCursors. Only once every identifier
 * has a cursor does showSections build the merged adapter, skipping empty sections. A click opens
 * the details of the clicked entity, of the kind the fragment lists.
 */
package com.allerio.android.fragments.entity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.fragments.base.FragmentDataProvider;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.loaders.GenericRelatedEntityLoader;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * A details tab listing entities related to the one shown, in titled sections. Each section's
 * rows come from a loader the activity hands out (FragmentDataProvider, by loader identifier), or
 * for a parent's related entities from a GenericRelatedEntityLoader; empty sections are left out.
 */
public class RelatedEntitiesFragment extends GenieBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_ENTITY = "entity";
    private static final String ARG_LOADER_IDS = "loader_ids";
    private static final String ARG_TITLES = "titles";
    private static final String ARG_PARENT = "parent";
    private static final String ARG_PARENT_ID = "parent_id";

    /**
     * Latest cursor per loader identifier. Its size is compared with the number of identifiers to
     * tell when all sections have loaded, and a reset removes its entry so that cursor is not
     * shown again.
     */
    private final SparseArray<Cursor> mCursors = new SparseArray<Cursor>();

    /**
     * @param entity    the kind of the listed entities
     * @param loaderIds the activity's loader identifier of each section
     * @param titles    the title of each section, in the same order
     */
    public static RelatedEntitiesFragment newInstance(final GenieEntity entity, final int[] loaderIds, final String[] titles) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ENTITY, entity);
        args.putIntArray(ARG_LOADER_IDS, loaderIds);
        args.putStringArray(ARG_TITLES, titles);
        final RelatedEntitiesFragment fragment = new RelatedEntitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One section of the entities related to the given parent, loaded here rather than by the
     * activity.
     */
    public static RelatedEntitiesFragment newInstance(final GenieEntity entity, final GenieEntity parent, final long parentId) {
        // One identifier, 0, with a null title: showSections adds headers only when there are
        // several sections, so this title is never read.
        final RelatedEntitiesFragment fragment = newInstance(entity, new int[]{0}, new String[]{null});
        fragment.getArguments().putSerializable(ARG_PARENT, parent);
        fragment.getArguments().putLong(ARG_PARENT_ID, parentId);
        return fragment;
    }

    private GenieEntity getEntity() {
        return (GenieEntity) getArguments().getSerializable(ARG_ENTITY);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.message_no_itemname_found, getConfig().getNoun(getEntity(),
                Noun.NounType.PLURAL)));
        setListShown(false);
        // Each loader identifier is also the key of its section. initLoader reuses an existing
        // loader after a configuration change and delivers its last cursor again.
        for (final int loaderId : getArguments().getIntArray(ARG_LOADER_IDS)) {
            getLoaderManager().initLoader(loaderId, null, this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // When a parent was given, every identifier gets a related-entity loader for that parent.
        // Otherwise the cast below requires the activity to implement FragmentDataProvider.
        if (getArguments().containsKey(ARG_PARENT)) {
            return new GenericRelatedEntityLoader(getActivity(), getArguments().getLong(ARG_PARENT_ID),
                    (GenieEntity) getArguments().getSerializable(ARG_PARENT), getEntity());
        }
        return ((FragmentDataProvider) getActivity()).getData(Loader.class, id);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // put replaces the cursor of a reloaded identifier, so the count only grows to the number
        // of identifiers. With identifiers 104 to 107, the list stays hidden until the fourth
        // distinct one arrives, and it is then rebuilt on every later load.
        mCursors.put(loader.getId(), data);
        if (mCursors.size() == getArguments().getIntArray(ARG_LOADER_IDS).length) {
            showSections();
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // The loader closes its cursor; the list must stop using it.
        mCursors.remove(loader.getId());
        setListAdapter(null);
    }

    private void showSections() {
        final int[] loaderIds = getArguments().getIntArray(ARG_LOADER_IDS);
        final String[] titles = getArguments().getStringArray(ARG_TITLES);
        final MergeAdapter adapter = new MergeAdapter();
        boolean hasRows = false;

        for (int i = 0; i < loaderIds.length; i++) {
            final Cursor cursor = mCursors.get(loaderIds[i]);
            if (cursor != null && cursor.getCount() > 0) {
                // Cursors that are not already EasyCursors are wrapped, because the adapter
                // factory takes an EasyCursor.
                final EasyCursor easyCursor = cursor instanceof EasyCursor ? (EasyCursor) cursor : new EasySqlCursor(cursor);
                // Section headers appear only with two or more sections; a single-section tab is a
                // plain list.
                if (loaderIds.length > 1) {
                    adapter.addView(UIUtils.getListSectionHeader(titles[i], getActivity()));
                }
                adapter.addAdapter(AdapterManager.getWrappedAdapter(getActivity(), getEntity(), getConfig(), easyCursor, null).getAdapter());
                hasRows = true;
            }
        }

        // When no section has rows the adapter is null, so the list shows the empty text set in
        // onActivityCreated.
        setListAdapter(hasRows ? adapter : null);
        setListShown(true);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The entity id comes from GenericEntityListFragment.getEntityId, given the list, the
        // position and the row id. The kind is the entity kind from the arguments.
        Navigation.navigateTo(getActivity(), GenieIntentFactory.getEntityDetailsIntent(getActivity(), getEntity(),
                GenericEntityListFragment.getEntityId(l, position, id), null));
    }
}
