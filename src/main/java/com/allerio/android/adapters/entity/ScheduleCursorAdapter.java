/*
 * Shows schedule sessions grouped under day headings, built on SectionCursorAdapter. Each row's
 * heading is the formatted date part of its start time. The distinct headings are collected in
 * sectionNames whenever a cursor is set, and headers are drawn only when there is more than one
 * day. Row binding fills name, location, times and colour, stores the track or a meeting label as
 * the view tag, then picks the star icon and background from the item type and meeting status.
 */
package com.allerio.android.adapters.entity;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.dateutils.ScheduleUtils;
import com.twotoasters.sectioncursoradapter.SectionCursorAdapter;

import java.sql.Date;
import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

public class ScheduleCursorAdapter extends SectionCursorAdapter {
    public static final String IS_SECTION_VIEW = "IS_SECTION_VIEW";
    
    private final boolean mDisplayFav;
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final int mItemLayout;
	private final boolean mShowEntityId;
    /**
     * Distinct section labels in cursor order. Its size alone decides whether headers are shown.
     */
    ArrayList<String> sectionNames;
		
	public ScheduleCursorAdapter(Context context, Cursor cursor, int flags, boolean displayFavIndicator, int layout) {
		super(context, cursor, flags);
		if (cursor != null) {
			Log.info(" SCH CURSOR COUNT" + Integer.toString(cursor.getCount()));
		}
		
		mDisplayFav = displayFavIndicator;
		mContext = context;
		mItemLayout = layout;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once, so a changed flag needs a new adapter.
		mShowEntityId = IfDefs.isShowEntityIdsEnabled();
        sectionNames = new ArrayList<String>();
        populateSectionNames(cursor);
	}
	
    /**
     * Walks the whole cursor from the first row and leaves it moved past the end. A cursor with
     * zero rows just clears the list, and a null cursor leaves the old names in place.
     */
    private void populateSectionNames(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            sectionNames.clear();
            if (cursor.getCount() > 0) {
                do {
                    String section = getSectionFromCursor(cursor);
                    if (!sectionNames.contains(section)) {
                        sectionNames.add(section);
                    }
                } while (cursor.moveToNext());
            }
        }
    }
    
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// Names are rebuilt after the superclass has taken the new cursor.
		populateSectionNames(cursor);
	}
	
	@Override
	public Cursor swapCursor(Cursor cursor) {
		// Here the names are computed before the swap, from the incoming cursor.
		populateSectionNames(cursor);
		return super.swapCursor(cursor);
	}
	
	@Override
	public long getItemId(int listPosition) {
		if(mCursor != null){
			final int cursorPos = getCursorPositionWithoutSections(listPosition);
			final int idIndex = mCursor.getColumnIndex("_id");
			
			if(cursorPos >= 0 && idIndex >= 0){
				mCursor.moveToPosition(cursorPos);
				return mCursor.getLong(idIndex);
			}
		}
		
		return super.getItemId(listPosition);
	}
	
	/**
	 * The view tag must be a String, as setUpContentToView leaves it. Only meeting rows get a
	 * status-based background: status 5 gives the confirmed look, while status 3 or a missing
	 * status gives the default selector.
	 */
	public void setMeetingBackground(View view, EasyCursor c) {
		int res;
		if (SessionHelper.getScheduleItemType((String)view.getTag()) == SessionHelper.ScheduleItemType.MEETING) {
			Integer status = c.optIntAsWrapperType("status");
			if (status != null) {
				if (status == 2 || status == 5) { //confirmed
					res = R.drawable.list_item_background_meeting_confirmed;
				} else if (status == 0) {  //pending meeting
					res = R.drawable.list_item_background_meeting_pending;
				} else {
					res = R.drawable.list_item_background_selector;
				}
			} else {
				res = R.drawable.list_item_background_selector;
			}
		} else { //non meeting session
			res = R.drawable.list_item_background_selector;
		}
		view.setBackgroundResource(res);
	}
	
	@Override
	protected void bindItemView(View convertView, Context context, Cursor cursor) {
		Log.info(" SCH CURSOR bindItemView");
		setUpContentToView(convertView, cursor);		
	}

	@Override
	protected void bindSectionView(View view, Context context, int position, Object section) {
		Log.info(" SCH CURSOR bindSectionView");
		// With one or no sections, newSectionView supplies a placeholder View with no tvSection,
		// so text is set only when real headers exist.
		if (sectionNames.size() > 1) {
			TextView tv = ((TextView)view.findViewById(R.id.tvSection));
			tv.setText((String)section);
			tv.setClickable(false);
		}
	}
	
	
	@Override
	protected String getSectionFromCursor(Cursor cursor) {
		Log.info(" SCH CURSOR getSectionFromCursor");
		// The text before the first space of runningTime_from must be a year-month-day date, since
		// java.sql.Date.valueOf throws IllegalArgumentException for any other form.
		String ret = new EasySqlCursor(cursor).getString("runningTime_from").split(" ")[0];
		Date date = Date.valueOf(ret);
		String format = "EEEE, dd MMM, yyyy";
		return (String)DateFormat.format(format, date);
	}

	@Override
	protected View newItemView(Context context, Cursor cursor, ViewGroup root) {
		Log.info(" SCH CURSOR newItemView");
		View convertView = mInflater.inflate(mItemLayout, null);
		// New rows are bound at once, and bindItemView rebinds recycled ones.
		setUpContentToView(convertView, cursor);
		return convertView;
	}
	
	private View setUpContentToView(View convertView, Cursor cursor) {
		EasySqlCursor ec = new EasySqlCursor(cursor);
		Log.info(" SCH CURSOR setUpContentToView " + ec.getString("name"));
		
		// With the entity-id flag on, the name is combined with the id through joinIdAndName.
		if(mShowEntityId){
			((TextView)convertView.findViewById(R.id.name))
			.setText(EntityAdaptorUtils.joinIdAndName(ec.getLong("id"), ec.getString("name")));
		} else {
			((TextView)convertView.findViewById(R.id.name)).setText(ec.getString("name")); 
		}
		
		ScheduleUtils.mapListTextView(mContext, (TextView)convertView.findViewById(R.id.location), ec.optString("location"));
		ScheduleUtils.mapListTextView(mContext, (TextView)convertView.findViewById(R.id.start), ec.getString("runningTime_from"));
		ScheduleUtils.mapListTextView(mContext, (TextView)convertView.findViewById(R.id.end), ec.getString("runningTime_to"));
		ScheduleUtils.mapListTextView(mContext, (TextView)convertView.findViewById(R.id.color_indicator), ec.getString("colour"));
		
		String track = ec.getString("track");
		
		// The track is only a default tag. Meeting types overwrite it below, and
		// setMeetingBackground reads the final value.
		convertView.setTag(track);
		ImageView f = (ImageView)convertView.findViewById(R.id.favourite_star);
		
		SessionHelper.ScheduleItemType type = SessionHelper.ScheduleItemType.OTHER;
		// Cursors without an itemTypes column treat every row as OTHER.
		if(ec.getColumnIndex("itemTypes") != -1){ 
			type = SessionHelper.getScheduleItemType(ec.getString("itemTypes"));
		}
		
		//Select icon based on type of meeting
		switch (type) {
		case MEETING:
			convertView.setTag("My Meetings");
			f.setVisibility(ImageView.VISIBLE);
			f.setImageResource(SessionHelper.getMeetingIcon(mContext, ec));
			break;
		case ADHOC:
			convertView.setTag("My Ad hoc Meetings");
			f.setVisibility(ImageView.VISIBLE);
			f.setImageResource(R.drawable.meeting_adhoc);
			break;
		case SUBSESSION:
		case OTHER:
			
			// For ordinary sessions, the star slot shows agenda and note state only when
			// favourites are enabled; otherwise it is hidden.
			if(mDisplayFav){
				UIUtils.setAgendaAndNoteIcon(ec, f);
			}else {
				f.setVisibility(ImageView.GONE);
			}
		default:
			break;
		}
		
		
		setMeetingBackground(convertView, ec);
		return convertView;
	}
	
	@Override
	protected View newSectionView(Context context, Object arg1, ViewGroup parent) {
		View v = null;
		// With a single day, a bare empty View stands in for the header, so no heading text
		// appears.
		if (sectionNames.size() > 1) {
			Log.info(" SCH CURSOR newSectionView");
			v = mInflater.inflate(R.layout.section_layout, parent, false);
			v.setClickable(false);
		} else {
			v = new View(context);
		}
        return v;
    }
	
	@Override
    public int getCount() {
		int ret = super.getCount();
		Log.info(" SCH CURSOR COUNT: " + Integer.toString(ret));
        return ret;
    }
	
}
