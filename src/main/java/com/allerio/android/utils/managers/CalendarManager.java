package com.allerio.android.utils.managers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerio.android.container.Track;
import com.allerio.android.ui.ObservableScrollView;
import com.allerio.android.ui.PageControl;
import com.allerio.android.ui.SwipeView;
import com.allerio.android.ui.calendar.BlockHeaderView;
import com.allerio.android.ui.calendar.BlockNonTrackView;
import com.allerio.android.ui.calendar.BlockView;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lays out the calendar of one day: a column of the whole day per page of the swipe view (one
 * page per track, or a single page for my agenda), the hours in the margin beside it, and the
 * track names in the header swipe view. Blocks sit at their start time, one minute to a dip.
 * The columns and the margin scroll up and down together; the header follows the page shown.
 */
public class CalendarManager {

    /** Height of an hour in dip. */
    private static final int HOUR_HEIGHT_DP = 60;
    private static final int HEADER_HEIGHT_DP = 40;
    /** The hour shown at the top when the calendar opens. */
    private static final int FIRST_HOUR_SHOWN = 8;

    private final Context mContext;
    private final List<Track> mTracks;
    private final String mDayId;
    private final List<ObservableScrollView> mColumnScrolls = new ArrayList<ObservableScrollView>();
    private final List<FrameLayout> mColumns = new ArrayList<FrameLayout>();
    private final List<View> mNowViews = new ArrayList<View>();

    private SwipeView mSwipeView;
    private SwipeView mHeaderSwipeView;
    private PageControl mPageControl;
    private ObservableScrollView mMarginScrollView;

    /**
     * A calendar of the day's schedule with a page per track.
     */
    public CalendarManager(final Context context, final List<Track> tracks, final String dayId) {
        mContext = context;
        mTracks = tracks;
        mDayId = dayId;
    }

    /**
     * A calendar of my agenda for the day, on a single page.
     */
    public CalendarManager(final Context context, final String dayId) {
        this(context, null, dayId);
    }

    /**
     * The block of the header page of each track.
     */
    public void addHeaderBlocks() {
        if (mHeaderSwipeView != null && mTracks != null) {
            final int height = dip(HEADER_HEIGHT_DP);
            for (int i = 0; i < mTracks.size(); i++) {
                final Track track = mTracks.get(i);
                final BlockHeaderView header = new BlockHeaderView(mContext, i, track.name, 0, 0, false, false, i, track.colour);
                final FrameLayout page = new FrameLayout(mContext);
                page.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mHeaderSwipeView.addPage(page);
            }
            mHeaderSwipeView.scrollToPage(mSwipeView.getCurrentPage());
        }
    }

    /**
     * A session, meeting or other item of my agenda, on the single page.
     *
     * @param status the meeting status, or null.
     */
    public void addMyAgendaSessionBlock(final Context context, final long id, final String title, final long start,
                                        final long end, final String colour,
                                        final SessionHelper.ScheduleItemType itemType, final boolean hasNote,
                                        final Integer status) {
        final BlockView block = new BlockView(context, id, title, start, end, true, hasNote, itemType, 0, colour, status);
        addBlock(0, block, itemType);
    }

    /**
     * A session in the column of its track; a block of a break type (type above 0) goes across
     * every column instead.
     */
    public void addScheduleSessionBlock(final Context context, final long id, final String track, final String title,
                                        final long start, final long end, final String colour,
                                        final boolean isFavourite, final boolean hasNote, final int type) {
        if (type > 0) {
            for (int i = 0; i < mColumns.size(); i++) {
                addBlock(i, new BlockNonTrackView(context, id, title, start, end, isFavourite, hasNote,
                        BlockView.SPANNING_COLUMN, colour, type), null);
            }
        } else {
            final int column = indexOfTrack(track);
            if (column < 0) {
                Log.warn("^ CALENDAR: No column for track " + track + " on " + mDayId);
            } else {
                addBlock(column, new BlockView(context, id, title, start, end, isFavourite, hasNote,
                        SessionHelper.ScheduleItemType.OTHER, column, colour, null), SessionHelper.ScheduleItemType.OTHER);
            }
        }
    }

    /**
     * Builds the columns into the swipe view and the hours into the margin.
     *
     * @param headerSwipeView the view for the track names, or null for none.
     * @param pageControlBlock hidden when there is a single page.
     */
    public void attachToSwipeView(final SwipeView swipeView, final PageControl pageControl,
                                  final SwipeView headerSwipeView, final ObservableScrollView marginScrollView,
                                  final View pageControlBlock) {
        mSwipeView = swipeView;
        mPageControl = pageControl;
        mHeaderSwipeView = headerSwipeView;
        mMarginScrollView = marginScrollView;

        final int pages = (mTracks == null) ? 1 : mTracks.size();
        for (int i = 0; i < pages; i++) {
            final ObservableScrollView scroll = new ObservableScrollView(mContext);
            scroll.setVerticalScrollBarEnabled(false);
            final FrameLayout column = new FrameLayout(mContext);
            addHourLines(column);
            scroll.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(24 * HOUR_HEIGHT_DP)));
            scroll.setScrollViewListener(mScrollFollower);
            mColumnScrolls.add(scroll);
            mColumns.add(column);
            swipeView.addPage(scroll);
        }

        marginScrollView.addView(buildHourLabels());
        marginScrollView.setScrollViewListener(mScrollFollower);

        pageControl.setPageCount(pages);
        pageControl.setCurrentPage(0);
        pageControlBlock.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);

        swipeView.setOnPageChangedListener(mPageFollower);
        if (headerSwipeView != null) {
            headerSwipeView.setOnPageChangedListener(mPageFollower);
        }

        marginScrollView.post(new Runnable() {
            @Override
            public void run() {
                marginScrollView.scrollTo(0, dip(FIRST_HOUR_SHOWN * HOUR_HEIGHT_DP));
            }
        });
    }

    /**
     * Takes every block off the columns, leaving the hour lines.
     */
    public void removeAllSessionBlocks() {
        for (final FrameLayout column : mColumns) {
            for (int i = column.getChildCount() - 1; i >= 0; i--) {
                if (column.getChildAt(i) instanceof BlockView) {
                    column.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Marks the time now across the columns, and scrolls to it.
     */
    public void showNowView() {
        for (final View old : mNowViews) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        mNowViews.clear();

        final Calendar now = Calendar.getInstance();
        final int top = dip(now.get(Calendar.HOUR_OF_DAY) * HOUR_HEIGHT_DP + now.get(Calendar.MINUTE));
        for (final FrameLayout column : mColumns) {
            final View line = new View(mContext);
            line.setBackgroundColor(Color.RED);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(2));
            params.topMargin = top;
            column.addView(line, params);
            mNowViews.add(line);
        }

        mMarginScrollView.post(new Runnable() {
            @Override
            public void run() {
                mMarginScrollView.scrollTo(0, Math.max(0, top - dip(HOUR_HEIGHT_DP)));
            }
        });
    }

    /**
     * Keeps the margin and every column at the same height of the day.
     */
    private final ObservableScrollView.ScrollViewListener mScrollFollower = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(final ObservableScrollView scrollView, final int x, final int y, final int oldX, final int oldY) {
            if (scrollView != mMarginScrollView && mMarginScrollView.getScrollY() != y) {
                mMarginScrollView.scrollTo(0, y);
            }
            for (final ObservableScrollView column : mColumnScrolls) {
                if (column != scrollView && column.getScrollY() != y) {
                    column.scrollTo(0, y);
                }
            }
        }
    };

    /**
     * Keeps the page dots, the header and the columns on the same page.
     */
    private final SwipeView.OnPageChangedListener mPageFollower = new SwipeView.OnPageChangedListener() {
        @Override
        public void onPageChanged(final SwipeView swipeView, final int page) {
            mPageControl.setCurrentPage(page);
            if (swipeView != mSwipeView) {
                mSwipeView.scrollToPage(page);
            }
            if (mHeaderSwipeView != null && swipeView != mHeaderSwipeView) {
                mHeaderSwipeView.scrollToPage(page);
            }
        }
    };

    private void addBlock(final int column, final BlockView block, final SessionHelper.ScheduleItemType clickType) {
        final int top = minuteOfDay(block.getStartTime());
        int bottom = minuteOfDay(block.getEndTime());
        if (bottom <= top) {
            bottom = 24 * 60;
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip(bottom - top));
        params.topMargin = dip(top);

        if (clickType != null) {
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SessionHelper.onScheduleItemClick(mContext, clickType, block.getBlockId());
                }
            });
        }
        mColumns.get(column).addView(block, params);
    }

    private void addHourLines(final FrameLayout column) {
        for (int hour = 1; hour < 24; hour++) {
            final View line = new View(mContext);
            line.setBackgroundColor(Color.LTGRAY);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.topMargin = dip(hour * HOUR_HEIGHT_DP);
            column.addView(line, params);
        }
    }

    private View buildHourLabels() {
        final LinearLayout labels = new LinearLayout(mContext);
        labels.setOrientation(LinearLayout.VERTICAL);
        for (int hour = 0; hour < 24; hour++) {
            final TextView label = new TextView(mContext);
            label.setText(String.format(Locale.US, "%02d:00", hour));
            label.setTextSize(11f);
            label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            labels.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(HOUR_HEIGHT_DP)));
        }
        return labels;
    }

    private int dip(final int value) {
        return UIUtils.dipToPixels(value, mContext);
    }

    private int indexOfTrack(final String track) {
        for (int i = 0; mTracks != null && i < mTracks.size(); i++) {
            if (mTracks.get(i).name.equals(track)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The minute of the day of a time. The schedule's times are read as UTC wall-clock times (see
     * UIUtils.parseTime), so the minute is taken in UTC.
     */
    private static int minuteOfDay(final long time) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
