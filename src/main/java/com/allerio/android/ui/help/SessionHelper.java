/*
 * Helpers for session and schedule screens. They add non-empty speaker or subsession cursors to a
 * MergeAdapter as headed sections, choose a meeting icon from its status code, map schedule item
 * type strings to ScheduleItemType, and open the details screen for a clicked item.
 * getScheduleItemType and onScheduleItemClick work as a pair: the string is mapped first, then the
 * enum value decides which entity kind the details screen is opened for.
 */
package com.allerio.android.ui.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import uk.co.alt236.easycursor.EasyCursor;

public class SessionHelper {
	/**
	 * OTHER is the fallback for null or unknown type strings and opens as a session.
	 */
	public enum ScheduleItemType {
		MEETING,
		ADHOC,
		SUBSESSION,
		OTHER
	}
	
	public static void addSpeakerListSection(final EasyCursor c, final String category, final MergeAdapter mergeAdapter,
			Activity a, AppConfig config) {
		// An empty cursor adds nothing, not even the header, so no empty section appears.
		if (c.getCount() > 0) {
			final ListAdapter adapter = AdapterManager.getAdapter(a, GenieEntity.SPEAKER, config, c, null);

			// The header view is added before the adapter so it sits above that adapter's rows in
			// the merged list.
			mergeAdapter.addView(UIUtils.getListSectionHeader(category, a));
			mergeAdapter.addAdapter(adapter);
	
		}
	}

	public static void addSubSessionListSection(final EasyCursor c, final String category, final MergeAdapter mergeAdapter,
			Activity a, AppConfig config) {
		if (c.getCount() > 0) {
			final ListAdapter adapter = AdapterManager.getSubsessionListAdapter(a, config, c);

			mergeAdapter.addView(UIUtils.getListSectionHeader(category, a));
			mergeAdapter.addAdapter(adapter);
		}
	}	
	
	// Status codes: 2 and 5 confirmed, 0 awaiting confirmation
	public static int getMeetingIcon(Context context, EasyCursor c) {

		int icon = R.drawable.meeting;

		// The wrapper type lets a missing status, seen as null, be told apart from status code 0.
		Integer statusCode = c.optIntAsWrapperType("status");

		if (statusCode != null) {
			if (statusCode == 2 || statusCode == 5) {

				icon = R.drawable.meeting_ticked_icon;

			} else if (statusCode == 0){

				icon = R.drawable.meeting_query_icon;

			} else {

				// Cancelled codes 1, 3 and 4, and any unknown code, keep the plain meeting icon.
				icon = R.drawable.meeting;
			}
		} else {
			Log.debug("^ getMeetingIcon - Meeting without status - "+c.optString("name"));
		}
		return icon;
	}

	public static ScheduleItemType getScheduleItemType(final String itemType) {
		ScheduleItemType retVal = ScheduleItemType.OTHER;
		
		if (itemType != null) {
			// The match is exact and case-sensitive, so "Meeting" maps to OTHER.
			if (itemType.equals("subsession")) {
				retVal = ScheduleItemType.SUBSESSION;
			} else if (itemType.equals("adhoc")) {
				retVal = ScheduleItemType.ADHOC;
			} else if (itemType.equals("meeting")) {
				retVal = ScheduleItemType.MEETING;
			}			
		}
		
		return retVal;
	}
	
	public static void onScheduleItemClick(final Context context, final ScheduleItemType type, final long id) {
		final NavigationIntent navResult;
        final Bundle b = new Bundle();
		switch (type) {
			case SUBSESSION:
				navResult = GenieIntentFactory.getEntityDetailsIntent(context,
						GenieEntity.SUBSESSION, id, b);
				break;
			case ADHOC:
				// Only ad hoc items carry the TYPE extra, and they open as an agenda item rather
				// than a session.
				b.putString("TYPE", "adhoc");
				navResult = GenieIntentFactory.getEntityDetailsIntent(context,
						GenieEntity.AGENDAITEM, id, b);
				break;
			case MEETING:
				navResult = GenieIntentFactory.getEntityDetailsIntent(context,
						GenieEntity.MEETING, id, b);
				break;
			case OTHER:
				navResult = GenieIntentFactory.getEntityDetailsIntent(context,
						GenieEntity.SESSION, id, b);
				break;
			default:
				// Runs only for a constant not listed above; all four current constants have their
				// own case.
				navResult = null;
				break;
		}

		Navigation.navigateTo(context, navResult);
	}
	
}
