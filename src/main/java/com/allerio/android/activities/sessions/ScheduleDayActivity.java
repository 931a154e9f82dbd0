/*
 * Shows one day's schedule as swipeable pages: a time-ordered list, and a by-track expandable list
 * that is added only when no category filter is given. onCreate reads the day, agenda flag and
 * categories from the extras, then setupTabs loads the cursors and builds the pages. In agenda
 * mode the day list comes from the agenda repository, otherwise from the session schedule. Every
 * resume after the first reloads the cursors and updates the existing views, and clicks on either
 * page pass the item's type and id to SessionHelper.
 */
package com.allerio.android.activities.sessions;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieViewPagerActivity;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.adapters.entity.ScheduleCursorAdapter;
import com.allerio.android.fragments.utils.CalendarViewHelper;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.repository.TrackRepository;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;

public class ScheduleDayActivity extends GenieViewPagerActivity implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	public static final String DAY_ID_EXTRA     = "day_id";
	public static final String FILTER_FAVORITE_EXTRA = "is_favorite";
	public static final String FILTER_CATEGORIES_EXTRA = "filter_categories";

	@SuppressWarnings("unused")
	private GenieConnectDatabase db;

	/**
	 * Backs the time-ordered page and is also read by onItemClick, so it must match the rows that
	 * page shows.
	 */
	private EasyCursor mDayListCursor;
	private EasyCursor mTracksCursor; 
	private View       mScheduleView;
	private View       mTracksView;
	/**
	 * False until the first onResume, so the data loaded in onCreate is not loaded again straight
	 * away.
	 */
	private boolean    mRefreshOnResume;

	private CalendarViewHelper mViewHelper;

	private String  dayId;
	private boolean isFavourite = false;

	private ArrayList<String> mFilterList;

	private ViewPagerAdapter mViewAdapter;
	private ViewPager mViewPager;

	private PagerSlidingTabStrip mIndicator;


	@Override
	public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
			final int childPosition, final long id) {

		// A track row's tag holds its item type string.
		final Object track = v.getTag();
		final SessionHelper.ScheduleItemType type = SessionHelper.getScheduleItemType((String)track);
		SessionHelper.onScheduleItemClick(this, type, id);
		return true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_viewpagerindicator);

		mViewHelper = new CalendarViewHelper(this);
		db = getDatabase();

		final Bundle b = getIntent().getExtras();
		if (b != null) {
			dayId      = b.getString(DAY_ID_EXTRA);
			isFavourite = b.getBoolean(FILTER_FAVORITE_EXTRA, false);
			mFilterList = b.getStringArrayList(FILTER_CATEGORIES_EXTRA);
		}

		getActionbarCommon().setVisibility(false);

		mViewAdapter = new ViewPagerAdapter();
		mViewPager = getViewPager();
		mIndicator = getTabPageIndicator();
		setupTabs();
	}

	@Override
	protected void onDestroy() {
		close(mDayListCursor);
		close(mTracksCursor);
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
		// Only session rows respond; other row types in the list are ignored.
		if (v.getId() == R.id.session_row) {
			// List positions count the day headers too, so the position is mapped to a cursor row.
			mDayListCursor.moveToPosition(((ScheduleCursorAdapter) l.getAdapter()).getCursorPositionWithoutSections(position));
			// The item type decides which detail screen SessionHelper opens for this id.
			String itemType = mDayListCursor.optString("itemTypes");
			final SessionHelper.ScheduleItemType type = SessionHelper.getScheduleItemType(itemType);
			SessionHelper.onScheduleItemClick(this, type, id);
		}
	}

	@Override
	protected void onResume() {
		// Skipped on the first resume, because setupTabs has just loaded the data.
		if (mRefreshOnResume) {
			refreshView();
		}
		mRefreshOnResume = true;
		super.onResume();
	}
	
	/**
	 * Only pages that were built are refreshed; the tracks page does not exist while a filter is
	 * active.
	 */
	private void refreshView() {
        if (mScheduleView != null) {
            loadDayListCursor();
            mViewHelper.updateScheduleListView(mScheduleView, mDayListCursor);
        }
        
        if (mTracksView != null) {
            loadTracksCursor();
            mViewHelper.updateScheduleExpandableListView(mTracksView, mTracksCursor);
        }
	}

	protected void setupTabs() {
		// TODO -> day ids can be null??? where does it come from? should we notify user?
		Log.debug("^ SESSIONS-DAY-setupTabs() : '"+dayId+"' '"+isFavourite+"' '"+mFilterList+"'");

		loadDayListCursor();

		Log.debug("^ SESSIONS-DAY count: "+mDayListCursor.getCount()); 

		mScheduleView = mViewHelper.getScheduleListView(mDayListCursor);
		mViewAdapter.addView(mScheduleView, getString(R.string.tab_by_time));

	    // The tracks page is added only when no category filter is given.
	    if ((mFilterList == null) || (mFilterList.size() < 1)) {
            loadTracksCursor();

            mTracksView = mViewHelper.getScheduleExpandableListView(mTracksCursor, dayId, isFavourite);
            mViewAdapter.addView(mTracksView, getString(R.string.by_noun_format, getConfig().getNoun(Noun.NounKey.TRACKS, Noun.NounType.SINGULAR)));
	    }

		if (mViewAdapter.getCount() == 0) {
		    final View view = mViewHelper.getTextView(getString(R.string.message_no_itemname_found, getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.PLURAL)));
		    mViewAdapter.addView(view, getString(R.string.by_noun_format, getConfig().getNoun(Noun.NounKey.TRACKS, Noun.NounType.SINGULAR)));
		}

		mViewPager.setAdapter(mViewAdapter);
		mIndicator.setViewPager(getViewPager());
		mIndicator.notifyDataSetChanged();
		// The tab strip is hidden when the adapter says it is not needed.
		if (mViewAdapter.shouldHideIndicator()) {
		    mIndicator.setVisibility(View.GONE);
		}
	}

    /**
     * Agenda mode reads the personal agenda, otherwise the full schedule; both use this day and
     * the category filter.
     */
    private void loadDayListCursor() {
        if (isFavourite){
        	mDayListCursor = getProvider(AgendaItemRepository.class).getMyAgenda(dayId, null, mFilterList);
        }else{
        	mDayListCursor = getProvider(SessionRepository.class).getSchedule(dayId, null, null, mFilterList);
        }
    }

    /**
     * Loads the tracks for this day, limited to the agenda when the agenda flag is set.
     */
    private void loadTracksCursor() {
        mTracksCursor = getProvider(TrackRepository.class).getTracks(dayId,isFavourite);
    }
}
