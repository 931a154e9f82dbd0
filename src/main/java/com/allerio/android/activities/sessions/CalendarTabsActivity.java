/*
 * Builds a screen with one tab per event day read from the database, where each tab hosts either a
 * calendar-style day view or a list-style day view, chosen by the display mode in the launching
 * intent. onCreate reads the mode, day name, agenda flag and category filter from the extras and
 * sets up the action bar, then buildUI creates the tabs, either at once or from onLoginSuccess on
 * secure screens. buildUI keeps the days cursor in mCursorDays, and the click handlers move that
 * cursor to the current tab index to find the selected day, so tab order must match cursor row
 * order. Filtering applies only outside agenda mode: the filter screen's result relaunches this
 * activity with the chosen categories, and a keyword result opens a schedule search.
 */
package com.allerio.android.activities.sessions;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.activities.networking.v2.MakeUnavailableActivity;
import com.allerio.android.activities.others.SearchResultsListActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.gson.entities.EventDayGsonModel;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

public class CalendarTabsActivity extends GenieTabActivity {

    /**
     * Carries the day's "name" column value, which is also each tab's tag, so setCurrentTabByTag
     * can select a day by it.
     */
    public static final String DAY_ID_EXTRA = "day_id";

    public static final String DISPLAY_MODE_EXTRA   = "display_mode";
    public static final String FILTER_FAVORITE_EXTRA = "is_favorite";
    public static final int DISPLAY_MODE_CALENDAR    = 1;
    public static final int DISPLAY_MODE_LIST        = 2;
    /**
     * Request code for the filter screen, matched again in onActivityResult.
     */
    public static final int RETURN_CODE_FILTER       = 0;

    private GenieConnectDatabase mDb;
    /**
     * Days cursor whose row i belongs to tab i; it is replaced on every buildUI and closed in
     * onDestroy.
     */
    private EasyCursor mCursorDays;

    /**
     * True when showing the personal agenda; filtering is switched off in that mode.
     */
    private boolean mIsFavourite = false;
    /**
     * Day name to select; it starts from the extras and is overwritten in startFilterActivity with
     * the tab shown at that time.
     */
    private String  mDayId;
    private int     mDisplayMode = DISPLAY_MODE_CALENDAR;

    /**
     * Chosen filter categories; null or empty means no category filter.
     */
    private ArrayList<String> mFilterList;
    private String initialQuery;


    /**
     * Rebuilds all tabs from scratch, marks days with no filtered results as disabled, picks the
     * tab to show, and finishes the activity when there is nothing to show.
     */
    private void buildUI() {
        final TabHost tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);

        // Clearing first lets buildUI run again, e.g. from onLoginSuccess, without adding each day
        // twice.
        tabHost.clearAllTabs();

        mDb = getDatabase();
        // Day and global hour boundaries are written to the schedule config before any tab is
        // added.
        setCalendarLimits();

        // The previous cursor is closed before replacing it, so repeated builds do not leave
        // cursors open.
        close(mCursorDays);
        mCursorDays = mDb.getEventDaysDb().
                getEventDays(false);

        // tabCount is also the index of the tab just added, used by getChildAt below.
        int tabCount = 0;
        int tabDisabledCount = 0;
        // Total matching sessions over all days, shown on the filter action in list mode.
        int tabFilterCount=0;
        // Index of the first enabled tab, or -1 while none has been found.
        int tabTodo = -1;

        //this will be the location for most of the action
        //day-by-day schedules
        boolean isCurrentDayTabEnabled = true;
        for (boolean hasData = mCursorDays.moveToFirst(); hasData; hasData = mCursorDays.moveToNext()) {
            // Raw SQLite date of the day, used for the tab titles and for the calendar tab's
            // "day_date" extra.
            final String day = mCursorDays.getString("runningTime_from");
            final String dayName = mCursorDays.getString("name");

            Log.debug("^ EVENT : " + day + "/" + dayName);

            final Intent intent = getTabIntent(mCursorDays, day, dayName);

            Bundle b = new Bundle();
            // Inherited extras are put after the bundle from getTabIntent, so any key present in
            // both takes the inherited value.
            b = addInheritedExtras(b);
            intent.putExtras(b);

            //this is where we work out if the tab is disabled
            //we don't worry about "now" here, just whether there are
            //events available

            String title1;
            String title2 = "";

            // If the date cannot be formatted, the tab falls back to the day name as its only
            // title.
            try {
                title1 = TimeFormatter.getShortDayFromSqlite(day);
                title2 = TimeFormatter.getYearlessShortDateFromSqlite(day);
            } catch (final Exception e) {
                title1 = dayName;
            }
            View v = null;

            // With an active filter, each day is queried with it; a day with zero matching rows
            // gets a disabled tab.
            if (isFilteringStuffEnabled()){
                if ((mFilterList != null) && (mFilterList.size() > 0)) {
                    //well, we have a filter, but does it give back any data?
                    EasyCursor c = getProvider(SessionRepository.class)
                            .getSchedule(dayName, null, null, mFilterList);

                    // Both a null cursor and an empty one count as no data for this day.
                    if (c==null || c.getCount()==0){
                        //That's it, nothing for this date
                        Log.debug("^ EVENT Filter cursor returned null");
                        v = buildBottomDisabledIndicator(title1, title2);
                        tabDisabledCount++;

                    }else{
                        Log.debug("^ EVENT Filter cursor returned " + c.getCount() + " results");
                        v = buildBottomIndicator(title1, title2);
                        tabFilterCount+=c.getCount();
                    }
                    // The per-day cursor is only needed for its count, so it is closed at once.
                    close(c);

                }else{
                    //no filter, simple
                    v = buildBottomIndicator(title1, title2);
                }
            } else {
                v = buildBottomIndicator(title1, title2);
            }



            // creating our tab spec
            final TabHost.TabSpec tabSpec = tabHost.newTabSpec(dayName)
                    .setIndicator(v)
                    .setContent(intent);

            tabHost.addTab(tabSpec);

            // Disabled indicators are recognised by their "disabled" tag; if the requested day is
            // one of them, another tab must be chosen later.
            if ("disabled".equals(v.getTag())) {
                Log.debug("^ EVENT tab "+ dayName + " disabled");
                tabHost.getTabWidget().getChildAt(tabCount).setEnabled(false);
                if (dayName.equals(mDayId)) {
                    isCurrentDayTabEnabled = false;
                }

            } else if (tabTodo == -1) {
                //first enabled tab...
                tabTodo = tabCount;
            }
            tabCount++;
        }

        // No rows at all in the days cursor: a toast explains why and the activity closes; agenda
        // mode uses the plural noun, the general schedule the singular.
        if (tabCount == 0) {
            //No bottom indicators means no schedule data
            //at all!

            if (mIsFavourite){
                UserNotificationManager.showToast(this, getString(R.string.msg_no_sessions_format, 
                getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.PLURAL)));
            }else {
                UserNotificationManager.showToast(this, getString(R.string.msg_no_session_data_format,
                    getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR)));
            }

            // Nothing else in buildUI runs after this branch, so finish is the last step for an
            // empty schedule.
            finish();

        }else if (tabCount==tabDisabledCount){
            //we have only disabled tabs, which could only have happened
            //through a filter
            if (isFilteringStuffEnabled()) {
                UserNotificationManager.showToast(this, getString(R.string.msg_no_sessions_found_after_filter,
                getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.PLURAL)));

                finish();
            }

        }else {
            // While filtering, the requested day is shown unless its tab is disabled. Example:
            // days A, B, C with mDayId B and no matches on B gives tabTodo 0, so tab A is shown.
            if (tabTodo != -1 && isFilteringStuffEnabled()) {
                if (isCurrentDayTabEnabled) {
                    tabHost.setCurrentTabByTag(mDayId);
                } else {
                    tabHost.setCurrentTab(tabTodo);
                }
            } else if (mDayId!=null){
                tabHost.setCurrentTabByTag(mDayId);
            }
            // The filter action and advert are only set up in list mode; with a filter the action
            // gets the total match count, otherwise -1.
            if (mDisplayMode == DISPLAY_MODE_LIST) {
                if (isFilteringStuffEnabled() && getWidgetConfig().getScheduleCfg().getEnableFilters()){
                    if ((mFilterList != null) && (mFilterList.size() > 0)) {
                        getActionbar().showActionFilter(true,true, tabFilterCount);
                    }else{
                        getActionbar().showActionFilter(true,false, -1);
                    }
                }
                showAdvert(getWidgetConfig().getScheduleCfg());

                final View view = findViewById(R.id.ad_line_separator);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves the shared days cursor to the current tab index and reads that row's name, relying on
     * tab order matching cursor order.
     */
    private String getCurrentEventDayName() {
        final TabHost tabHost = getTabHost();
        final int position = tabHost.getCurrentTab();
        mCursorDays.moveToPosition(position);

        return mCursorDays.getString("name");
    }

    /**
     * Calendar mode sends the day name, its raw date and the agenda flag; list mode sends the
     * name, the agenda flag and the filter list under ScheduleDayActivity's own keys.
     */
    private Intent getTabIntent(final Cursor days, final String day, final String name) {
        Intent intent = null;
        switch (mDisplayMode) {
            case DISPLAY_MODE_CALENDAR:
                intent = new Intent(this, CalendarActivity.class);

                final Bundle b = new Bundle();
                b.putString(DAY_ID_EXTRA, name);
                b.putString("day_date", day);
                b.putBoolean(FILTER_FAVORITE_EXTRA, mIsFavourite);
                intent.putExtras(b);
                break;

            case DISPLAY_MODE_LIST:

                intent = new Intent(this, ScheduleDayActivity.class);
                final Bundle b3 = new Bundle();
                b3.putString(ScheduleDayActivity.DAY_ID_EXTRA, name);
                b3.putBoolean(ScheduleDayActivity.FILTER_FAVORITE_EXTRA, mIsFavourite);
                // The list activity reads the categories under "filter_categories", not the
                // "filter_categories_extra" key this activity uses.
                b3.putStringArrayList(ScheduleDayActivity.FILTER_CATEGORIES_EXTRA, mFilterList);
                intent.putExtras(b3);
                break;

        }

        return intent;
    }

    /**
     * Filtering is offered only outside agenda mode.
     */
    private boolean isFilteringStuffEnabled(){
        return (!mIsFavourite);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the filter screen is handled; it carries either a category
        // list or a search keyword.
        if ((requestCode == RETURN_CODE_FILTER) && (resultCode == RESULT_OK)) {
            final Bundle b = data.getExtras();

            if (b.containsKey("filter_categories_extra")) {

                //we need to return to this Intent again, with the data
                //filtered:
                mFilterList = b.getStringArrayList("filter_categories_extra");

                if (mFilterList != null) {
                    // The activity's own intent is reused with the mode, the day saved by
                    // startFilterActivity, the agenda flag and the new categories, so the
                    // relaunched screen opens on the same day with the filter applied.
                    final Intent intent = getIntent();
                    final Bundle b1 = new Bundle();
                    b1.putInt(DISPLAY_MODE_EXTRA, mDisplayMode);
                    b1.putString(DAY_ID_EXTRA, mDayId);
                    b1.putBoolean(FILTER_FAVORITE_EXTRA, mIsFavourite);
                    for (String f : mFilterList){
                        Log.debug("^ EVENT filter: " + f);
                    }
                    b1.putStringArrayList("filter_categories_extra", mFilterList);
                    intent.putExtras(b1);

                    startActivityCarefully(intent);
                }
            }else if (b.containsKey("KEYWORD_EXTRA")){
                    Log.info("^ CalendarTabsActivity search");
                    final Intent intent = new Intent(this, SearchResultsListActivity.class);
                    intent.setAction(Intent.ACTION_SEARCH);
                    intent.putExtra("query", b.getString("KEYWORD_EXTRA"));
                    final Bundle bundleArgs = new Bundle();
                    bundleArgs.putInt("search_target", SearchResultsListActivity.SEARCH_TARGET_SCHEDULE);
                    intent.putExtra("app_data", bundleArgs);
                    startActivity(intent);
            }
        }
    }

    /**
     * Opens a new instance of this screen in agenda mode on the current day; nothing happens
     * before buildUI has created the days cursor.
     */
    public void onAgendaClick(final View v) {
        if (mCursorDays != null) {
            Analytics.notifyWidgetOpen(this, GenieWidget.MY_AGENDA);
            final Intent intent = new Intent(this, CalendarTabsActivity.class);

            final Bundle b = new Bundle();
            b.putString(DAY_ID_EXTRA, getCurrentEventDayName());
            b.putBoolean(FILTER_FAVORITE_EXTRA, true);
            intent.putExtras(b);

            startActivityCarefully(intent);
        }
    }

    /**
     * Passes the current tab's day name to the screen that marks time as unavailable.
     */
    public void onContentNewClick(final View v) {
        final Intent intent = new Intent(this, MakeUnavailableActivity.class);

        final Bundle b = new Bundle();
        b.putString(DAY_ID_EXTRA, getCurrentEventDayName());
        intent.putExtras(b);

        startActivityCarefully(intent);
    }

    /**
     * Extras are read before buildUI because tab intents, filtering and tab selection all depend
     * on them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_tabs_bottom);

        getActionbarCommon().setTitle(getWidgetConfig().getScheduleCfg().getTitle());

        // need to allow toggling between list and calendar
        if (getWidgetConfig().getScheduleCfg().allowToggle()){
            getActionbar().showAction(GenieActionbar.ACTION.TOGGLE, true);
        }

        final Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing mode falls back to calendar mode.
            mDisplayMode = b.getInt(DISPLAY_MODE_EXTRA, DISPLAY_MODE_CALENDAR);
            mDayId = b.getString(CalendarTabsActivity.DAY_ID_EXTRA);
            mIsFavourite = b.getBoolean(CalendarTabsActivity.FILTER_FAVORITE_EXTRA, false);
            mFilterList = b.getStringArrayList("filter_categories_extra");

            // Agenda mode replaces the schedule title, hides search, keeps the toggle, and shows
            // the new-content action only when meetings v2 is enabled.
            if (mIsFavourite) {
                getActionbarCommon().setTitle(getWidgetConfig().getMyAgenda().getTitle());
                // we don't allow searching in the myagenda
                getActionbar().showAction(GenieActionbar.ACTION.SEARCH, false);
                // need to allow toggling between list and calendar
                getActionbar().showAction(GenieActionbar.ACTION.TOGGLE, true);
                // time made unavailable for meetings is added from the agenda (onContentNewClick)
                getActionbar().showAction(GenieActionbar.ACTION.NEW_CONTENT,
                        getFeatureConfig().getNetworkingFeatures().isMeetingsV2());
            }

        }

        // The agenda shortcut appears only outside agenda mode and only if that widget is present.
        if (!mIsFavourite) {
            if (getWidgetConfig().isWidgetPresent(this, GenieWidget.MY_AGENDA)) {
                getActionbar().showAction(GenieActionbar.ACTION.AGENDA, true);
            }
        }
        
        if (mDisplayMode == DISPLAY_MODE_LIST){
            getActionbar().switchToggleDrawable();            
        }
        
        // On secure screens the tabs wait for authentication; onLoginSuccess builds them later.
        if (!isSecure() || isAuthenticated()) {
            buildUI();
        }
    }

    @Override
    protected void onDestroy() {
        close(mCursorDays);
        super.onDestroy();
    }

    public boolean onFilterClick(final View v) {
        startFilterActivity();
        return true;
    }

    @Override
    protected void onLoginSuccess() {
        buildUI();
    }

    @Override
    protected void onPause() {
        Log.debug("^ EVENT: onPause");

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return Navigation.onMenuItemClick(this, item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Collapse the search view so it does not keep the previous query
        MenuItem menuItem = menu.findItem(R.id.search_bar);
        menuItem.collapseActionView();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        Log.debug("^ EVENT: onResume");

        super.onResume();
    }


    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * Relaunches this screen on the current day with the opposite display mode, e.g. list mode 2
     * becomes calendar mode 1, keeping the agenda flag.
     */
    public void onToggleClick(final View v) {
        if (mCursorDays != null) {
            final Intent intent = new Intent(this, CalendarTabsActivity.class);

            final Bundle b = new Bundle();
            final int position = getTabHost().getCurrentTab();
            mCursorDays.moveToPosition(position);

            b.putString(DAY_ID_EXTRA, mCursorDays.getString(mCursorDays.getColumnIndex("name")));
            b.putBoolean(FILTER_FAVORITE_EXTRA, mIsFavourite);
            b.putInt(DISPLAY_MODE_EXTRA, mDisplayMode == DISPLAY_MODE_LIST ?
                    DISPLAY_MODE_CALENDAR : DISPLAY_MODE_LIST);
            intent.putExtras(b);
            // Clears any activities above an existing instance of this activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityCarefully(intent);
        }
    }

    /**
     * For each day, pads the hour range by one hour on each side and rounds a partial end hour up.
     * Example: 09:15–17:30 gives 8–19, and 00:00–23:00 stays 0–23. It then stores each day's range
     * and the overall smallest and largest hour.
     */
    private void setCalendarLimits(){
        EventDayGsonModel day;
        final List<EventDayGsonModel> res =  mDb.getEventDaysDb().getEventDays();
        final List<Integer> timeList = new ArrayList<Integer>();

        String eventMaxMinutes;

        for (Iterator<EventDayGsonModel> it = res.iterator(); it.hasNext();) {
            day = it.next();
            final String eventMin =TimeFormatter.getHourFromJson(day.getRunningTime().getFrom());
            final String eventMax =TimeFormatter.getHourFromJson(day.getRunningTime().getTo());
            eventMaxMinutes = TimeFormatter.getMinFromJson(day.getRunningTime().getTo());

            Log.debug("^ EVENT: eventMax Hours: " +eventMax + " Minutes: " + eventMaxMinutes);

            // Hours and minutes come back as strings and are parsed to whole numbers here.
            int dayMaxMinutes = Integer.parseInt(eventMaxMinutes);
            int dayMin = Integer.parseInt(eventMin);
            int dayMax = Integer.parseInt(eventMax);

            if (dayMin>0){
                // move the start back by one hour
                dayMin-=1;
            }
            if (dayMax<23){
                // move the end forward by one hour
                dayMax+=1;
            }

            // Example: after padding, a 17:30 end gives 19, while a 17:00 end gives 18.
            if (dayMaxMinutes>0){
                // end time has minutes, round the end hour up
                dayMax+=1;
            }

            timeList.add(dayMin);
            timeList.add(dayMax);

            Log.debug("^ EVENT: New Day: " + day.getName() + " " + dayMin + "-" + dayMax);
            Log.debug("^ EVENT:     RAW:" + day.getRunningTime().toString());

            // Each day's padded range is stored under the day's name.
            getWidgetConfig().getScheduleCfg().addEventDayBoundary(day.getName(), dayMin, dayMax);
        }

        // Start and end hours of all days share one list, so after sorting the first and last
        // entries are the global bounds.
        Collections.sort(timeList);

        // With no days, the global boundary is left unchanged.
        if (timeList.size()>0){
            int min = timeList.get(0);
            int max = timeList.get( timeList.size() -1);
            
            Log.debug("^ EVENT: Global Values: " + min + "-" + max);

            getWidgetConfig().getScheduleCfg().setGlobalDayBoundary(min,max);
        }
    }

    @Override
    public void showIndicator(final boolean show) {
        getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_LEFT, show);
    }

    /**
     * Saves the current tab's day in mDayId so the filtered relaunch can return to it, then opens
     * the filter screen for sessions with the current categories; its result comes back to
     * onActivityResult.
     */
    private void startFilterActivity() {
        final Intent intent = new Intent(this, SessionFilterActivity.class);

        final Bundle b = new Bundle();
        final int position = getTabHost().getCurrentTab();
        mCursorDays.moveToPosition(position);
        mDayId = mCursorDays.getString(mCursorDays.getColumnIndex("name"));

        b.putString(DAY_ID_EXTRA, mDayId);
        b.putBoolean(FILTER_FAVORITE_EXTRA, true);
        b.putStringArrayList("filter_categories_extra",mFilterList);
        b.putString("filter_type_extra", "sessions");
        intent.putExtras(b);

        startActivityForResult(intent, RETURN_CODE_FILTER);
    }
}
