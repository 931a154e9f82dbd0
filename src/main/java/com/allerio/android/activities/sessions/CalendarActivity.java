/*
 * Draws one day's timetable as swipeable pages of session blocks: either the full schedule split
 * into tracks, or the visitor's own agenda. onCreate reads the day id, agenda flag and day date
 * from the intent, then picks a layout and computes the page width. It then builds a
 * CalendarManager bound to the swipe views. The schedule variant first loads the day's tracks and
 * adds header blocks, while the agenda variant is attached without a header view. Every onResume
 * clears and redraws all session blocks from the matching repository cursor, and it shows the now
 * marker when the current time falls within the day.
 */
package com.allerio.android.activities.sessions;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.container.Track;
import com.allerio.android.ui.ObservableScrollView;
import com.allerio.android.ui.PageControl;
import com.allerio.android.ui.SwipeView;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.managers.CalendarManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.android.repository.TrackRepository;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

public class CalendarActivity extends GenieBaseActivity {

    /**
     * These are intent extra keys read in onCreate. A missing day id or date arrives as null, and
     * a missing favourite flag arrives as false.
     */
    public static final String DAY_ID_EXTRA = "day_id";
    public static final String FILTER_FAVORITE_EXTRA = "is_favorite";
    public static final String DAY_DATE_EXTRA = "day_date";

    private String mDayId;
    /**
     * When true, this selects the my_agenda layout, the headerless CalendarManager and the agenda
     * cursor instead of the schedule cursor.
     */
    private boolean mIsFavourite = false;
    private String mDayDate;

    private PageControl mPageControl;
    private SwipeView mSwipeView;
    private SwipeView mSwipeViewHeader;
    /**
     * This is built in onCreate, which always runs before onResume calls populateSchedule, so
     * populateSchedule can use it without a null check.
     */
    private CalendarManager mCalendar;
    private ObservableScrollView mMarginScrollView;
    private View mPageControlBlock;
    private GenieConnectDatabase mDb;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mDayId = intent.getStringExtra(DAY_ID_EXTRA);
        mIsFavourite = intent.getBooleanExtra(FILTER_FAVORITE_EXTRA, false);
        mDayDate = intent.getStringExtra(DAY_DATE_EXTRA);

        if (!mIsFavourite) {
            setContentView(R.layout.activity_schedule);
        } else {
            setContentView(R.layout.my_agenda);
        }

        // Find important views
        mPageControl = (PageControl) findViewById(R.id.page_control);
        mSwipeView = (SwipeView) findViewById(R.id.swipe_view);
        mSwipeViewHeader = (SwipeView) findViewById(R.id.swipe_view_header);

        mMarginScrollView = (ObservableScrollView) findViewById(R.id.margin_time_scroll);
        mPageControlBlock = findViewById(R.id.page_control_block);

        mDb = getDatabase();

        // Define calendar geometry
        int offset = UIUtils.dipToPixels(46, this);
        int width;

        // Any requested orientation other than portrait uses the display width, and portrait uses
        // the height. For example, if dipToPixels(46) gives 138, a display width of 1080 yields a
        // page width of 942.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            width = getResources().getDisplayMetrics().widthPixels - offset;
        } else {
            width = getResources().getDisplayMetrics().heightPixels - offset;
        }

        mSwipeView.setPageWidth(width);
        // findViewById returns null when the inflated layout has no swipe_view_header, so the
        // header width is set only when that view exists.
        if (mSwipeViewHeader != null) {
            mSwipeViewHeader.setPageWidth(width);
        }

        if (!mIsFavourite) {
            // Add all tracks to SwipeView
            EasyCursor tracks = getProvider(TrackRepository.class).getTracks(mDayId, false);
            List<Track> trackList = new ArrayList<>();
            // Walks every track row for the day. Rows with a null track name are skipped, and
            // priority and colour are copied into each Track unchanged.
            for (boolean hasData = tracks.moveToFirst(); hasData; hasData = tracks.moveToNext()) {
                String trackName = tracks.getString("track");
                int trackPriority = tracks.getInt("priority");
                String trackColour = tracks.getString("colour");

                if (trackName != null) {
                    Track t = new Track(trackName, trackPriority, trackColour);
                    trackList.add(t);
                }
            }
            // The cursor is closed once the list is built, because CalendarManager receives only
            // the Track list, never the cursor.
            close(tracks);
            mCalendar = new CalendarManager(this, trackList, mDayId);
            mCalendar.attachToSwipeView(
                                        mSwipeView,
                                        mPageControl,
                                        mSwipeViewHeader,
                                        mMarginScrollView,
                                        mPageControlBlock);

            // Header blocks are added only in the track variant, which is the only one attached
            // with a header swipe view.
            mCalendar.addHeaderBlocks();
        } else {

            // In version of the calendar with no Headers (swipe view is
            // different)
            mCalendar = new CalendarManager(this, mDayId);
            mCalendar.attachToSwipeView(
                                        mSwipeView,
                                        mPageControl,
                                        null,
                                        mMarginScrollView,
                                        mPageControlBlock);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draw blocks of sessions
        populateSchedule();
    }

    private void populateSchedule() {
        // Existing blocks are removed first because this runs on every resume; without this step
        // each return to the screen would stack a second set of blocks.
        mCalendar.removeAllSessionBlocks();

        EasyCursor cursor;
        // Both branches pass the day id and nulls for the remaining filters.
        if (mIsFavourite) {
            cursor = getProvider(AgendaItemRepository.class)
                    .getMyAgenda(mDayId, null, null);
        } else {
            cursor = getProvider(SessionRepository.class).getSchedule(mDayId, null, null,
                    null);
        }

        for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
            String track = cursor.getString("track");
            long blockId = cursor.getLong("id");
            String title = cursor.getString("name");
            // Running times arrive as strings and are parsed to longs by UIUtils.parseTime before
            // they are handed to the calendar.
            long start = UIUtils.parseTime(cursor.getString("runningTime_from"));
            long end = UIUtils.parseTime(cursor.getString("runningTime_to"));
            String colour = cursor.getString("colour");
            int fav = cursor.getInt("isFavourite");
            int hasNote = cursor.getInt("hasNote");
            Integer status = cursor.optIntAsWrapperType("status");
            String scehduleItemType = cursor.optString("itemTypes");
            int type = 0;
            // The type column may be absent from the cursor. getInt then throws
            // IllegalArgumentException, which is caught, and the type stays 0.
            try {
                type = cursor.getInt("type");
            } catch (IllegalArgumentException e) {
                // The cursor may have no type column.
            }
            if (!mIsFavourite) {

                // Flags are stored as integers, and only the value 1 counts as true. Any other
                // value, such as 0 or 2, becomes false.
                mCalendar.addScheduleSessionBlock(this, blockId, track, title,
                        start,
                        end,
                        colour, fav == 1, hasNote == 1, type);
            } else {

                // The agenda branch maps the optional itemTypes string through SessionHelper and
                // passes the nullable status, while the schedule branch uses track and type
                // instead.
                SessionHelper.ScheduleItemType itemType = SessionHelper
                        .getScheduleItemType(scehduleItemType);
                mCalendar.addMyAgendaSessionBlock(this, blockId, title, start, end,
                        colour, itemType, hasNote == 1, status);
            }
        }

        close(cursor);

        // Only show NOW view for current day.
        long startMillis = UIUtils.parseDayMidnight(mDayDate);
        // 86400000 ms is 24 × 60 × 60 × 1000, one 24-hour day after the parsed midnight.
        long endMillis = startMillis + 86400000L;
        long nowMillis = System.currentTimeMillis();

        // Both bounds are inclusive, so an instant exactly at the next midnight still shows the
        // marker. For example, with startMillis S, nowMillis S + 3600000 lies within [S, S +
        // 86400000] and the now view is shown.
        if ((startMillis <= nowMillis) && (nowMillis <= endMillis)) {
            mCalendar.showNowView();

        }
    }
}
