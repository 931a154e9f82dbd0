/*
 * Chooses its view from the entity argument: SESSION builds the session screen from a database
 * cursor, and every other entity is treated as an exhibitor. The exhibitor path takes the
 * Exhibitor object from the hosting activity, which must implement FragmentDataProvider. It builds
 * a MergeAdapter of a description, an optional contact block and the stand locations read through
 * ExhibitorRepository. Cursors opened here are closed before the view is returned.
 */
package com.allerio.android.fragments.entity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.fragments.base.FragmentDataProvider;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.fragments.utils.SessionDetailsViewHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.PersonContactUtils;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.repository.ExhibitorRepository;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The information tab of an entity's details screen: for a session its track, location and
 * description; for an exhibitor its description, contact details and stand locations.
 */
public class EntityInfoFragment extends Fragment {

    /**
     * Keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_ENTITY = "entity";
    private static final String ARG_ENTITY_ID = "entity_id";

    public static EntityInfoFragment newInstance(final GenieEntity entity, final long entityId) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ENTITY, entity);
        args.putLong(ARG_ENTITY_ID, entityId);
        final EntityInfoFragment fragment = new EntityInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final GenieEntity entity = (GenieEntity) getArguments().getSerializable(ARG_ENTITY);
        final long entityId = getArguments().getLong(ARG_ENTITY_ID);
        final View view;

        // Any entity other than SESSION takes the exhibitor path.
        if (entity == GenieEntity.SESSION) {
            view = createSessionInfo(entityId);
        } else {
            view = createExhibitorInfo(entityId);
        }
        return view;
    }

    private View createSessionInfo(final long sessionId) {
        final View view;
        final EasyCursor session = GenieActivityStaticMethods.getDataStore(getActivity()).getDB().getSessionsDb().getSession(sessionId);
        // A null cursor and an empty one both lead to the nothing-found text.
        if (session != null && session.moveToFirst()) {
            view = new SessionDetailsViewHelper(getActivity()).addSessionDetailsScreen(session, getString(R.string.info), new MergeAdapter());
        } else {
            view = new DetailsViewHelper(getActivity()).getText(R.string.sorry_nothing_found, true);
        }
        // Closed in both branches, after the helper has built its view from the cursor.
        DbHelper.close(session);
        return view;
    }

    private View createExhibitorInfo(final long exhibitorId) {
        final DetailsViewHelper helper = new DetailsViewHelper(getActivity());
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentDataProvider; the exhibitor is requested with identifier 0.
        final Exhibitor exhibitor = ((FragmentDataProvider) getActivity()).getData(Exhibitor.class, 0);
        final MergeAdapter adapter = new MergeAdapter();

        adapter.addView(UIUtils.getListSectionHeader(getString(R.string.description), getActivity()));
        // A missing exhibitor and an empty description both fall back to the not-available text,
        // so the description row is always present.
        adapter.addView(helper.getText(exhibitor != null && StringUtils.has(exhibitor.fullDescription)
                ? exhibitor.fullDescription : getString(R.string.description_not_available), false));

        if (exhibitor != null) {
            final View contact = getActivity().getLayoutInflater().inflate(R.layout.screens_details_contact, null);
            if (PersonContactUtils.populateContactDetails(getActivity(), contact, exhibitor, true, null)) {
                adapter.addView(contact);
            }

            // Each pair holds a location name and its map value from mapPosition_map, or 0 when
            // that value is absent.
            final List<Pair<String, Long>> locations = new ArrayList<Pair<String, Long>>();
            final EasyCursor cursor = AlleRioApplication.getObjectGraph().get(ExhibitorRepository.class)
                    .getExhibitorLocations(exhibitorId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final String name = cursor.optString("locations");
                    // Rows without a location name are skipped, so they never reach the map
                    // section.
                    if (StringUtils.has(name)) {
                        locations.add(new Pair<String, Long>(name, cursor.optLong("mapPosition_map", 0L)));
                    }
                } while (cursor.moveToNext());
            }
            // Closed before the pairs are used, which is why names and map values are copied out
            // first.
            DbHelper.close(cursor);

            // With no named locations no map section is added; the interactive-maps flag from the
            // widget config is passed on to the helper.
            if (!locations.isEmpty()) {
                helper.addMapLocations(locations,
                        helper.getConfig().getWidgets().getMapping().isInteractiveMapsAvailable(), adapter);
            }
        }

        // Every view added above becomes a row of one list view titled with the info string.
        return helper.createListView(adapter, getString(R.string.info));
    }
}
