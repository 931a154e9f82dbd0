/*
 * Switches one list between two modes held in mCountry: null shows country counts and a name shows
 * that country's entities. Both modes share one loader id; showCountry changes mCountry and
 * restarts the loader, and onCreateLoader copies mCountry so the background query uses the value
 * current when the loader was made. onLoadFinished builds either a plain string adapter from
 * countCountries, which also fills mCountries for click lookup, or a merge adapter with a
 * clickable back header above the entity adapter. mCountry is saved with the instance state, so a
 * recreated fragment returns to the same mode.
 */
package com.allerio.android.fragments.countries;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.fragments.entity.GenericEntityListFragment;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * Entities by the country of their address. Without a country it lists the countries found,
 * each with how many entities it has; choosing one lists that country's entities, under a row
 * that leads back to the countries.
 */
public class CountryEntityListFragment extends GenieBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Key for both the argument and the saved state, so a saved choice overrides the argument.
     */
    private static final String ARG_COUNTRY = "country";
    private static final String ARG_ENTITY = "entity";
    /**
     * Column read from each row when counting countries.
     */
    private static final String COLUMN_COUNTRY = "address_country";

    private static final int LOADER_ID = 0;

    private GenieEntity mEntity;
    private String mCountry;
    /**
     * Bare country names in list order, refilled by countCountries; in country mode a click
     * position indexes this list.
     */
    private final List<String> mCountries = new ArrayList<String>();

    public static CountryEntityListFragment newInstance(final String country, final GenieEntity entity) {
        final Bundle args = new Bundle();
        args.putString(ARG_COUNTRY, country);
        args.putSerializable(ARG_ENTITY, entity);
        final CountryEntityListFragment fragment = new CountryEntityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEntity = (GenieEntity) getArguments().getSerializable(ARG_ENTITY);
        // Saved state wins over the argument, so after going back to all countries (null) a
        // rotation keeps null even if the fragment was created for one country.
        mCountry = savedInstanceState != null ? savedInstanceState.getString(ARG_COUNTRY) : getArguments().getString(ARG_COUNTRY);
        setEmptyText(getString(R.string.message_no_itemname_found, getString(R.string.screens_countries)));
        setListShown(false);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_COUNTRY, mCountry);
    }

    private void showCountry(final String country) {
        mCountry = country;
        setListShown(false);
        // restartLoader, unlike initLoader, discards the current loader so onCreateLoader runs
        // again with the new mCountry.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    /**
     * Every entity when no country is chosen (to count the countries), else those of the country.
     */
    private Cursor loadCursor(final GenieConnectDatabase db, final String country) {
        final Cursor cursor;
        if (mEntity == GenieEntity.EXHIBITOR) {
            cursor = db.getExhibitorsDb().getExhibitorsWithSingleLineLocations(null, country, null, false, null, null,
                    null, false, false, 0);
        } else {
            // Points of interest carry no address, so none of them has a country.
            cursor = db.getPoisDb().getPois(null, null, false);
        }
        return cursor;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final GenieConnectDatabase db = getDataStore(getActivity()).getDB();
        // Copied into a local so the loader thread reads the country chosen when the loader was
        // made, not a later change to the field.
        final String country = mCountry;
        return new AbstractCursorLoader(getActivity()) {
            @Override
            protected Cursor buildCursor() {
                return loadCursor(db, country);
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Wraps a plain cursor so optString can read columns by name; a cursor that is already an
        // EasyCursor is used as is.
        final EasyCursor cursor = data instanceof EasyCursor ? (EasyCursor) data : new EasySqlCursor(data);

        if (mCountry == null) {
            // In country mode the rows are labels like "France (3)", and their positions match
            // mCountries.
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countCountries(cursor)));
        } else {
            final MergeAdapter adapter = new MergeAdapter();
            // The header shows the all-countries label, " / " and the current country; a click on
            // it sets mCountry back to null and reloads.
            final View back = UIUtils.getListSectionHeader(getString(R.string.screens_all_countries) + " / " + mCountry, getActivity());
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showCountry(null);
                }
            });
            adapter.addView(back);
            // The header is row 0 of the merge adapter, so entity rows start at position 1;
            // getEntityId reads the id from the row item itself, not from the position.
            adapter.addAdapter(AdapterManager.getAdapter(getActivity(), mEntity, getConfig(), cursor, null));
            setListAdapter(adapter);
        }
        setListShown(true);
    }

    /**
     * The countries in alphabetical order, labelled with their entity count, e.g. "France (3)".
     * mCountries keeps the bare names in the same order.
     */
    private List<String> countCountries(final EasyCursor cursor) {
        // Case-insensitive keys merge "france" and "France" into one entry, keep the spelling seen
        // first, and sort the names alphabetically whatever their case.
        final TreeMap<String, Integer> counts = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        if (cursor.moveToFirst()) {
            do {
                final String country = cursor.optString(COLUMN_COUNTRY);
                // Rows that StringUtils.has rejects are not counted and produce no country.
                if (StringUtils.has(country)) {
                    // Trimmed, so " France" and "France" count together.
                    final Integer count = counts.get(country.trim());
                    counts.put(country.trim(), count == null ? 1 : count + 1);
                }
            } while (cursor.moveToNext());
        }

        // Cleared and rebuilt on every count so its positions match the labels returned below.
        mCountries.clear();
        final List<String> labels = new ArrayList<String>();
        for (final String country : counts.keySet()) {
            mCountries.add(country);
            // Example: rows "France", " france" and "Spain" give the labels "France (2)" and
            // "Spain (1)".
            labels.add(String.format(Locale.getDefault(), "%s (%d)", country, counts.get(country)));
        }
        return labels;
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Drops the adapter so the list no longer holds the cursor the loader is releasing.
        setListAdapter(null);
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if (mCountry == null) {
            // In country mode there is no header row, so the click position lines up with
            // mCountries.
            showCountry(mCountries.get(position));
        } else {
            // Entity rows open that entity's details, using the id column of the clicked row where
            // it has one.
            Navigation.navigateTo(getActivity(), GenieIntentFactory.getEntityDetailsIntent(getActivity(), mEntity,
                    GenericEntityListFragment.getEntityId(l, position, id), null));
        }
    }
}
