package com.allerio.android.fragments.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.adapters.entity.ScheduleCursorAdapter;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.dateutils.ScheduleUtils;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Builds the schedule lists for one calendar day. The day and the favourite flag live on this
 * helper, and the inner adapter reads them each time it loads children.
 */
public class CalendarViewHelper extends BaseViewHelper {

	private String day;
	private boolean isFavourite;

	/**
	 * Constructor
	 * 
	 * @param activity  activity context
	 *
	 */
	public CalendarViewHelper(FragmentActivity activity) {
		super(activity);
	}


	/**
	 * Creates a new expandable list view for the calendar
	 * @param trackCursor cursor of tracks
	 * @param dayId current day id
	 * @param isFavourite if true, cursor should be favourite items 
	 * @return view, or null if there is no day id
	 */
	public View getScheduleExpandableListView(EasyCursor trackCursor, final String dayId, boolean isFavourite) {
		// Stays null when dayId is null, and no adapter is built.
		View view = null;
		if (dayId != null) {			
			// These fields are shared by every adapter this helper has created, so a later call
			// changes what the earlier adapters query.
			day = dayId;
			this.isFavourite = isFavourite; // TODO move to adapter?
			// create adapter for tracks
			CategoryExpandableListAdapter la = new CategoryExpandableListAdapter(trackCursor,
					getActivity(), 
					R.layout.list_item_session_track, 
					R.layout.list_item_session,
					new String[] {"track"},
					new int[] {android.R.id.text1},
					new String[] { "name", "runningTime_from", "runningTime_to", "colour" },
					new int[] { R.id.name, R.id.start, R.id.end, R.id.color_indicator });
			view = this.createExpandableListView(la, "ExpandableList");
		}
		return view;   	
	}



	/**
	 * scheduleView must come from getScheduleExpandableListView, because its list's adapter is
	 * cast to CategoryExpandableListAdapter.
	 */
	public void updateScheduleExpandableListView(View scheduleView, EasyCursor trackCursor) {
		ExpandableListView lv = (ExpandableListView)scheduleView.findViewById(R.id.list);
		CategoryExpandableListAdapter la = (CategoryExpandableListAdapter)lv.getExpandableListAdapter();
		la.setGroupCursor(trackCursor);		
	}


	/**
	 * Creates a new list view for the calendar
	 * @param c sessions cursor
	 * @return view
	 */
	public View getScheduleListView(EasyCursor c) {		
		// create adapter for session/subsessions
		ListAdapter la = AdapterManager.getSessionListAdapter(getActivity(), getConfig(), c, true);
		return createListView(la, "SessionsList");	
	}

	/**
	 * The list's adapter must be a ScheduleCursorAdapter, or the cast throws.
	 */
	public void updateScheduleListView(View scheduleView, EasyCursor c) {
		ListView lv = (ListView)scheduleView.findViewById(R.id.list);
		ScheduleCursorAdapter la = (ScheduleCursorAdapter)lv.getAdapter();	
		la.swapCursor(c); // TODO dbhelper close on old cursor
	}




	/**
	 * A type of ExpandableListView Adapter which uses 
	 * SimpleCursorAdapter as a base.
	 *
	 */
	private class CategoryExpandableListAdapter extends SimpleCursorTreeAdapter {

		private EasyCursor mSessionsCursor;
		private EasyCursor mTracks;
		/** Constructor
		 * 
		 * @param cursor the cursor
		 * @param context the context
		 * @param groupLayout
		 * @param childLayout
		 * @param groupFrom
		 * @param groupTo
		 * @param childrenFrom
		 * @param childrenTo
		 */
		public CategoryExpandableListAdapter(EasyCursor cursor, Context context, int groupLayout,
				int childLayout, String[] groupFrom, int[] groupTo,	String[] childrenFrom, int[] childrenTo) {
			super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom,
					childrenTo);
			// Keeps an EasyCursor reference so getChildView can read the "track" column by name.
			mTracks = cursor;
		}

		@Override
		/**
		 * Used to pass the new Cursor whenever this Adapter updates the list
		 * 
		 * @param cursor The current cursor used to update the list.
		 * 
		 */
		public void setGroupCursor(Cursor cursor) {
			// The new cursor must be an EasyCursor. mTracks follows it so getChildView positions
			// on the new group rows.
			super.setGroupCursor(cursor);
			mTracks = (EasyCursor) cursor;
		}


		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			EasyCursor cursor = null;
			// With no day, this returns null and the group has no children.
			if (day != null) {
				String track = groupCursor.getString(groupCursor.getColumnIndex("track"));

				if (isFavourite) {
					mSessionsCursor = AlleRioApplication.getObjectGraph().get(AgendaItemRepository.class).getMyAgenda(day, track, null);
				} else {
					mSessionsCursor = AlleRioApplication.getObjectGraph().get(SessionRepository.class).getSchedule(day, track, null, null);
				}
				cursor = mSessionsCursor;
			}
			return cursor;
		}


		/**
		 * 
		 * When you instantiate the CategoryExpandableListAdapter,
		 * you pass in cursors for the category (groups)
		 * and another cursor for what to do when they're expanded.
		 * 
		 * Here, I set the cursor to be for the children of each group
		 * 
		 */
		@Override
		public android.view.View getChildView(int groupPosition,
				int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			
			// mSessionsCursor only holds the last query, which may belong to another group. So the
			// group row and its sessions are fetched again before the child is read.
			mTracks.moveToPosition(groupPosition);			

			if (isFavourite) {
				mSessionsCursor = AlleRioApplication.getObjectGraph().get(AgendaItemRepository.class).getMyAgenda(day, mTracks.getString("track"), null);
			} else {
				mSessionsCursor = AlleRioApplication.getObjectGraph().get(SessionRepository.class).getSchedule(day, mTracks.getString("track"), null, null);
			}

			View item = super.getChildView(groupPosition, childPosition,
					isLastChild, view, parent);
			// Moves to this child's row so the tag and icon come from the same session the base
			// class bound.
			mSessionsCursor.moveToPosition(childPosition);

			//set the type of item
			item.setTag(mSessionsCursor.getString("itemTypes"));

			// set the star icon to indicate agenda or note
			ImageView favouriteStar = (ImageView)item.findViewById(R.id.favourite_star);

			String track = mSessionsCursor.getString("track");
			// "My Meetings" rows get the meeting icon and a "My Meetings" tag in place of the item
			// type. Other rows get the agenda or note icon.
			if (track != null && track.equals("My Meetings")) {
				favouriteStar.setImageResource(SessionHelper.getMeetingIcon(getActivity(), mSessionsCursor));
				item.setTag("My Meetings");
				favouriteStar.setVisibility(View.VISIBLE);
			} else {
				UIUtils.setAgendaAndNoteIcon(mSessionsCursor, favouriteStar);
			}
			mSessionsCursor.close();
			return item;
		}

		@Override 
		public void setViewText (TextView v, String text) {
			// When mapListTextView returns false, the text was not handled, so the default binding
			// applies.
			if (!ScheduleUtils.mapListTextView(getActivity(), v, text)) {
				super.setViewText(v, text);			
			}		
		}		
	}



	
	public View getTextView(CharSequence string) {  
		TextView tv = new TextView(getActivity());
        tv.setText(string);
        tv.setGravity(Gravity.CENTER);
        // FILL_PARENT in both directions, so the text is centred in all of the parent's space.
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        tv.setLayoutParams(lp); 
        return tv;
	}
}
