/*
 * Checks the info pages: the event info list and its pages, the wifi page reached from settings,
 * an unknown page id, and a web page whose link names another entity. html reads the HTML last
 * passed to the page's WebView through loadDataWithBaseURL, so page content is checked without
 * rendering it.
 */
package com.allerio.android.activities.infopages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.exhibitors.ExhibitorDetailsActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoPageActivityTest {

    private static String html(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eventInfoListsItsPagesAndSettingsOpensTheWifiPage() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity list = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Event Info");
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The event info list holds three pages in the seeded data.
        assertEquals(3, rows.getAdapter().getCount());

        Activity venue = AppDriver.open(list, rows, "Venue");
        assertEquals(InfoPageActivity.class, venue.getClass());
        assertTrue(AppDriver.screenText(venue).contains("Venue"));
        assertTrue(html(venue).contains("Riverside Conference Centre"));
        assertTrue(html(AppDriver.open(list, rows, "How to Play")).contains("Summit Quest"));

        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        PreferenceActivity settings = (PreferenceActivity) AppDriver.open(myEvent,
                (AdapterView<?>) myEvent.findViewById(android.R.id.list), "Settings");
        Preference wifi = settings.findPreference("wifi_info");
        // Calling the preference's click listener directly should open the wifi info page as the
        // next activity.
        wifi.getOnPreferenceClickListener().onPreferenceClick(wifi);
        assertTrue(html(AppDriver.next(settings)).contains("Password: summit2027"));
    }

    @Test
    public void unknownPagesCloseAndGenieIntentLinksOpenTheirEntityInstead() throws Exception {
        Activity home = AppDriver.launchHome();

        // Page id 999 does not exist, so the screen finishes at once and shows the nothing-found
        // toast.
        Activity missing = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.INFOPAGE, 999, null).getIntent());
        assertTrue(missing.isFinishing());
        assertEquals(home.getString(R.string.sorry_nothing_found), ShadowToast.getTextOfLatestToast());

        Intent link = new Intent(home, InfoPageActivity.class);
        link.putExtra(InfoPageActivity.INFOPAGE_TYPE_EXTRA, "web");
        // The remote address is a GenieIntents link naming exhibitor 302, so the page opens that
        // exhibitor's details and finishes itself.
        link.putExtra(InfoPageActivity.REMOTE_HTML_EXTRA,
                "http://127.0.0.1:8089/GenieIntents;appId=1001;action=view;entityNamespace=exhibitors;entityId=302?x=1");
        Activity page = AppDriver.open(link);
        Activity details = AppDriver.next(page);
        assertEquals(ExhibitorDetailsActivity.class, details.getClass());
        // The "entity_id" long extra carries the exhibitor id taken from the link.
        assertEquals(302, details.getIntent().getLongExtra("entity_id", -1));
        assertTrue(page.isFinishing());
    }
}
