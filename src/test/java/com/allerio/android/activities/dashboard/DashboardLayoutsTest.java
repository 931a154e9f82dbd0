/*
 * Robolectric tests for the dashboard chosen by the config's widgets.dashboard.layout value.
 * homeWithLayout writes a new layout number into the stored config, has DataStoreSingleton parse
 * it, goes home and returns the dashboard activity that results. The first test runs it for
 * layouts 1007, 5 and 2 and checks each dashboard's class, its widgets and what a tap starts, read
 * through startedTitle and tabLabel. The second test opens the tab layout, triggers the Settings
 * check-now action and counts the LiveSyncService starts that follow with liveSyncsAskedFor.
 * restoreBundledConfig drops the stored config after each test so the next one parses the bundled
 * config again.
 */
package com.allerio.android.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.infopages.NavigationListActivity;
import com.allerio.android.activities.others.GenericEntityWidgetActivity;
import com.allerio.android.activities.others.PreferencesActivity;
import com.allerio.android.activities.sessions.CalendarTabsActivity;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.services.lss.LiveSyncService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class DashboardLayoutsTest {

    /**
     * Assigned by each test and used as the context by homeWithLayout and restoreBundledConfig, so
     * launchHome must come first.
     */
    private Activity mHome;

    @After
    public void restoreBundledConfig() {
        // the parsed config outlives the test in the process: read the bundled one again
        PreferenceManager.getDefaultSharedPreferences(mHome).edit().remove("app_config").commit();
        DataStoreSingleton.getInstance(mHome).getConfig(mHome, true);
    }

    /** Stores the event's config with another dashboard layout, as a config update does, and goes home. */
    private Activity homeWithLayout(int layout) throws Exception {
        // Reads the local config JSON with the 0 argument and changes only the dashboard layout
        // number.
        final JSONObject json = new JSONObject(AppConfig.getLocalConfigJSON(mHome, 0));
        json.getJSONObject("widgets").getJSONObject("dashboard").put("layout", layout);
        PreferenceManager.getDefaultSharedPreferences(mHome).edit().putString("app_config", json.toString()).commit();
        // Parsing again before goHome is what lets the home navigation pick the new layout.
        DataStoreSingleton.getInstance(mHome).getConfig(mHome, true);
        Navigation.goHome(mHome);
        // The dashboard that goHome starts is the next activity started from mHome.
        return AppDriver.next(mHome);
    }

    private static String startedTitle(Activity from, Class<?> expected) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
        // the start that followed the previous check.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("window_title");
    }

    private static String tabLabel(TabHost.TabSpec spec) {
        // Tab indicators are custom views; the label is the text of the tab_indicator_title view
        // inside one.
        return ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_indicator_title)).getText().toString();
    }

    /** Lets the app run until it has asked for live syncs (leaving them unrun), and counts them. */
    private static int liveSyncsAskedFor() throws InterruptedException {
        // Up to 100 rounds. Each round counts every LiveSyncService intent recorded so far and
        // returns at the first non-zero count; after the last round it returns 0.
        for (int waited = 0; waited < 100; waited++) {
            int syncs = 0;
            for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                syncs += LiveSyncService.class.getName().equals(service.getComponent().getClassName()) ? 1 : 0;
            }
            if (syncs > 0) {
                return syncs;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives background threads time to post to the main looper, which
            // idleFor alone does not wait for.
            Thread.sleep(20);
        }
        return 0;
    }

    @Test
    public void eachLayoutTheConfigNamesOpensWithTheEventWidgets() throws Exception {
        mHome = AppDriver.launchHome();

        // Layout 1007 gives the tile dashboard.
        final Activity tiles = homeWithLayout(1007);
        assertEquals(DashboardTileActivity.class, tiles.getClass());
        final ViewGroup flow = (ViewGroup) tiles.findViewById(R.id.dashboard_flowLayout);
        // one tile a widget; "Scan" needs a back camera, which the test device lacks
        assertEquals(8, flow.getChildCount());
        // Tile 1 is the partners widget; the tap is only recorded as a started intent.
        flow.getChildAt(1).performClick();
        assertEquals("Partners", startedTitle(tiles, GenericEntityWidgetActivity.class));

        final Activity split = homeWithLayout(5);
        assertEquals(DashboardSplitBackgroundActivity.class, split.getClass());
        assertTrue(AppDriver.screenText(split).contains("Attendees"));
        // Layout 5 gives the split-background dashboard; its grid position 0 is the agenda.
        final AdapterView<?> grid = (AdapterView<?>) split.findViewById(R.id.dashboard_grid_1);
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        assertEquals("Agenda", startedTitle(split, CalendarTabsActivity.class));

        final Activity tabs = homeWithLayout(2);
        assertEquals(DashboardTabsActivity.class, tabs.getClass());
        // The shadow of the real TabHost exposes the tab specs and their indicator views.
        final ShadowTabHost tabHost = shadowOf(((DashboardTabsActivity) tabs).getTabHost());
        assertEquals("Agenda", tabLabel(tabHost.getCurrentTabSpec()));
        // four widget tabs, then "More" lists the rest
        final TabHost.TabSpec more = tabHost.getSpecByTag("tab_more");
        assertEquals("More", tabLabel(more));
        // The More tab's content is an intent to NavigationListActivity whose config extra holds
        // the widgets that did not fit as tabs.
        final Intent moreIntent = shadowOf(more).getContentAsIntent();
        assertEquals(NavigationListActivity.class.getName(), moreIntent.getComponent().getClassName());
        final List<String> overflow = new ArrayList<String>();
        for (Object module : moreIntent.getExtras().getParcelableArrayList("config")) {
            overflow.add(((GenieMobileModule) module).getLabel());
        }
        // The order of the overflow list is checked, not only its members.
        assertEquals("[Games, Event Info, News, My Event]", overflow.toString());
    }

    @Test
    public void theTabDashboardSyncsTheMessagesOnceAServerCheckHasFinished() throws Exception {
        mHome = AppDriver.launchHome();
        final Activity tabs = homeWithLayout(2);
        // Gives the tab dashboard time to start before the check.
        AppDriver.settle(1000);

        // Settings' "Check now": the app tells the dashboards when the server check is over
        final Preference checkNow = ((PreferencesActivity) AppDriver.open(new Intent(tabs, PreferencesActivity.class))).findPreference("check_now");
        // Calls the click listener directly instead of clicking through the preference list.
        checkNow.getOnPreferenceClickListener().onPreferenceClick(checkNow);
        AppDriver.runStartedServices();
        // the grid home the app opened with and the tab dashboard each ask for the messages
        assertEquals(2, liveSyncsAskedFor());
    }
}
