package com.allerio.android.fragments.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Helper to make use of merge adapter, composite views and to add the list to adapters/lists
 * 
 *
 */
public class SessionDetailsViewHelper extends BaseViewHelper{

    /**
     * Constructor
     * 
     * @param context
     */
    public SessionDetailsViewHelper(FragmentActivity context) {
	// Takes the activity that BaseViewHelper uses for config, database and inflating.
	super(context);
    }

    /**
     * Adds a headered list to the list adapter
     * @param sessionCursor cursor for sessions to be added
     * @param subSessionCursor for subsession cursor to be added
     * @param sessionLabel for the sessions list 
     * @param subSessionLabel for the subsessions list
     * @param dayTabAdapter reference to an existing list adapter
     */
    public View addSessionAndSubsessionList(EasyCursor sessionCursor,
	    EasyCursor subSessionCursor, String sessionLabel,
	    String subSessionLabel, MergeAdapter dayTabAdapter) {
	ListAdapter la;

	View v;

	if (sessionCursor.getCount() > 0) {		
	    la = AdapterManager.getSessionListAdapter(getActivity(), getConfig(), sessionCursor, false);

	    // An empty label adds the list without a section header.
	    if (sessionLabel.length()>0) {
		v = UIUtils.getListSectionHeader(sessionLabel,getActivity());					
		dayTabAdapter.addView(v);   	
	    }
	    dayTabAdapter.addAdapter(la);
	} else {
	    Log.debug("^ DETAILSVIEWHELPER: No " + sessionLabel);
	}
	if (subSessionCursor.getCount() > 0) {		
	    la = AdapterManager.getSubsessionListAdapter(getActivity(), getConfig(),subSessionCursor);

	    if (subSessionLabel.length()>0) {
		v = UIUtils.getListSectionHeader(subSessionLabel, getActivity());					
		dayTabAdapter.addView(v);
	    } 				
	    dayTabAdapter.addAdapter(la);
	} else {
	    Log.debug("^ DETAILSVIEWHELPER: No " + subSessionLabel);

	}	
	// sessionLabel is the list view's tag even when the session cursor had no rows.
	return createListView(dayTabAdapter, sessionLabel);
    }

    /**
     * Adds details for a session to the list
     * @param sessionCursor with details for session to be displayed
     * @param sessionTag 
     * @param sessionAdapter adapter to add list to
     */
    public View addSessionDetailsScreen(EasyCursor sessionCursor,
	    String sessionTag, MergeAdapter sessionAdapter) {


	return addSessionDetailsView(GenieEntity.SESSION, sessionCursor, sessionTag, sessionAdapter);
    }

    /**
     * Adds the map locations and the details view of a session or subsession
     *
     * 
     * @param entity Session or Subsession
     * @param entityCursor
     * @param subViewTag
     * @param entityDetailsAdapter
     * @return the list view
     */
    private View addSessionDetailsView(GenieEntity entity,
	    EasyCursor entityCursor, String subViewTag,
	    MergeAdapter entityDetailsAdapter) {

	// Reads the cursor's current row, so entityCursor must already be positioned on it. Track and
	// location are read with optString and may be missing.
	long sessionId = entityCursor.getLong("id");
	String description = entityCursor.getString("fullDescription");
	String track  = entityCursor.optString("track");
	List<Pair<String, Long>> locationsList = new ArrayList<Pair<String, Long>>();

	View v = getActivity().getLayoutInflater().inflate(R.layout.details_session_holo, null);
	
	boolean isInteractiveMapsEnabled = getConfig().getWidgets().getMapping().isInteractiveMapsAvailable();	
	String tracksLabel = getConfig().getNoun(Noun.NounKey.TRACKS, Noun.NounType.SINGULAR);	

	String place = entityCursor.optString("location");


	// Check to see if we have locations, and if we do, add them as map locations
	UIUtils.setHeaderText(v.findViewById(R.id.info_header), R.string.session_info, getActivity());
	EasyCursor locationsCursor = null;
	// Any other entity leaves locationsCursor null, so no map locations are added.
	if (entity == GenieEntity.SESSION) {
	    locationsCursor = getDatabase().getSessionsDb().getSessionLocations(sessionId);
	} else if (entity == GenieEntity.SUBSESSION) {
	    locationsCursor = getDatabase().getSubSessions().getSubsessionLocations(sessionId);
	}

	if (locationsCursor != null) {
	    // The loop starts from the cursor's current position with no moveToFirst, so the cursor
	    // must already sit on its first row.
	    while (!locationsCursor.isAfterLast()) {
		String locName = locationsCursor.optString("name");
		// A location with no map gets map id 0.
		long mapId = locationsCursor.optLong("map", 0L);
		// Locations without a name are skipped.
		if (StringUtils.has(locName)) {
		    locationsList.add(new Pair<String, Long>(locName, mapId));
		}

		locationsCursor.moveToNext();
	    }		

	    DbHelper.close(locationsCursor);
	    // Named locations are shown as map entries instead of the plain location text, so place is
	    // cleared and the location row is hidden below. Map entries go into the adapter before the
	    // details view.
	    if (locationsList.size() > 0) {
		place = null;
		addMapLocations(locationsList, isInteractiveMapsEnabled, entityDetailsAdapter);
	    }
	}

	// now set the tracks and location from this section
	if (track != null) {
	    TextView trackTextView = (TextView) v.findViewById(R.id.track);
	    trackTextView.setText(track);

	}

	// The track label is set even when there is no track value.
	if (tracksLabel != null) {
	    TextView trackTextView = (TextView) v.findViewById(R.id.track_label);
	    trackTextView.setText(tracksLabel);

	}		
	if (place != null) {
	    // set the location, using the room formatter
	    TextView locationsTextView = (TextView) v.findViewById(R.id.location);
	    locationsTextView.setText(place);
	    // The shown text is place wrapped in the session_room_formatter string.
	    locationsTextView.setText(v.getContext().getString(R.string.session_room_formatter, place));
	} else {
	    v.findViewById(R.id.location_container).setVisibility(View.GONE);
	}

	// With neither location text nor track, the whole location and track block and its info header
	// are hidden.
	if (place == null && track == null) {
	    // hide the entire location and track layout container for the header...
	    v.findViewById(R.id.location_track_container).setVisibility(View.GONE);	
	    v.findViewById(R.id.info_header).setVisibility(View.GONE);	
	}

	// now the description...
	View detailsHeade = v.findViewById(R.id.details_header);
	UIUtils.setHeaderText(detailsHeade, R.string.description, getActivity());
	TextView details = (TextView) v.findViewById(R.id.details);
	if (StringUtils.has(description)) {
	    details.setText(description);
	} else {
	    details.setText(R.string.description_not_available);
	}

	// Added after any map locations, so the details view appears below them in the merged list.
	entityDetailsAdapter.addView(v);
	return createListView(entityDetailsAdapter, subViewTag);
    }


    /**
     * Adds a headered list to the list adapter
     * @param sessionCursor cursor for sessions to be added
     * @param sessionLabel for the sessions list 
     * @param dayTabAdapter reference to an existing list adapter
     */    
    public View addSessionList(EasyCursor sessionCursor, String sessionLabel, MergeAdapter dayTabAdapter) {
	ListAdapter la;

	View v;

	if (sessionCursor.getCount() > 0) {		
	    la = AdapterManager.getSessionListAdapter(getActivity(), getConfig(), sessionCursor, false);

	    if (sessionLabel.length()>0) {
		v = UIUtils.getListSectionHeader(sessionLabel,getActivity());					
		dayTabAdapter.addView(v);   	
	    }
	    dayTabAdapter.addAdapter(la);
	} else {
	    Log.debug("^ DETAILSVIEWHELPER: No " + sessionLabel);
	}

	return createListView(dayTabAdapter, sessionLabel);
    }



    /**
     * Adds details for a subsession to the list
     * @param subSessionCursor with details for subsession to be displayed
     * @param subViewTag 
     * @param entityDetailsAdapter adapter to add list to
     */
    public View addSubSessionDetailsView(EasyCursor subSessionCursor, String subViewTag, MergeAdapter entityDetailsAdapter) {
	// Same layout as a session, but locations are read from the subsession table.
	return addSessionDetailsView(GenieEntity.SUBSESSION, subSessionCursor, subViewTag, entityDetailsAdapter);
    }
}
