/*
 * A Robolectric test opens the dashboard's news-and-social tile and checks every bottom tab of the
 * resulting tab screen. The tabs are the featured articles, the rendered news blog, the venue
 * text, one web widget, and an overflow list that opens the remaining web widgets. Tab content
 * runs as child activities under the tab screen's local activity manager, so each tab is selected
 * and its current activity read back. Web pages are checked through the URL last loaded into each
 * page's WebView.
 */
package com.allerio.android.activities.newsandsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.sessions.CalendarTabsActivityTest;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** News and social: the dashboard's News opens bottom tabs; each social widget shows its configured page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalendarTabsActivityTest.RealActivityGroup.class, CalendarTabsActivityTest.RealTabActivity.class,
        CalendarTabsActivityTest.RealTabHost.class, CalendarTabsActivityTest.RealTabSpec.class,
        CalendarTabsActivityTest.NoSdkSandbox.class})
public class SocialTabsActivityTest {

    // Robolectric's own TabActivity, TabHost and TabSpec shadows start no tab content; the agenda
    // test's empty shadows let the framework host the tab screens as on a device.

    @Test
    public void newsTabsShowTheArticlesTheVenueAndEachSocialWidgetsPage() throws Exception {
        Activity home = AppDriver.launchHome();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1);
        // The tile is located by its widget type rather than by its grid position.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GenieMobileModule) grid.getItemAtPosition(i)).getWidget() == GenieWidget.NEWSSOCIAL) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
            }
        }
        // The tap starts the tab screen, which is taken as the next started activity.
        TabActivity social = (TabActivity) AppDriver.next(home);
        assertEquals(SocialTabsActivity.class, social.getClass());
        TabHost tabs = social.getTabHost();
        // featured, three of the five widgets, and "more" for the rest
        assertEquals(5, tabs.getTabWidget().getTabCount());

        // Tab 0 must host the featured-articles screen with two rows.
        Activity featured = tab(social, 0);
        assertEquals(FeaturedArticlesActivity.class, featured.getClass());
        ListView articles = (ListView) featured.findViewById(android.R.id.list);
        assertEquals(2, articles.getCount());
        assertEquals(NewsBlogActivity.class, tab(social, 1).getClass());
        String news = AppDriver.screenText(tab(social, 1));
        // The blog text must come through rendered, with no raw "<b>" markup left on screen.
        assertTrue(news, news.contains("Six start-ups pitch on Day 2 in the Expo Hall.") && !news.contains("<b>"));
        assertTrue(AppDriver.screenText(tab(social, 2)).contains("Venue"));
        // Tab 3 is a web widget whose page is the download of data file 9003.
        assertEquals("http://127.0.0.1:8089/secure/download/?dataFileId=9003", url(tab(social, 3)));

        ListView more = (ListView) tab(social, 4).findViewById(android.R.id.list);
        assertEquals(2, more.getCount());
        // The overflow list holds the two remaining widgets, in the order of data files 9004 and
        // 9005.
        String[] urls = {"9004", "9005"};
        for (int i = 0; i < 2; i++) {
            more.performItemClick(null, i, more.getItemIdAtPosition(i));
            // An overflow row starts its page through the application, so the started intent is
            // read from the application's shadow and opened to inspect its WebView.
            Intent started = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals("http://127.0.0.1:8089/secure/download/?dataFileId=" + urls[i], url(AppDriver.open(started)));
        }
    }

    // Selecting a tab and settling 300 ms lets the local activity manager start that tab's
    // activity, which is then returned as the current one.
    private static Activity tab(TabActivity host, int index) {
        host.getTabHost().setCurrentTab(index);
        AppDriver.settle(300);
        return host.getLocalActivityManager().getCurrentActivity();
    }

    // This returns the URL most recently loaded into the page's web_content WebView, as recorded
    // by Robolectric's shadow.
    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
    }
}
