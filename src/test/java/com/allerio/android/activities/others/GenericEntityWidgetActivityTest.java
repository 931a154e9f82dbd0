/*
 * A Robolectric test checks the tabbed entity-list screen used for partners, products, speakers
 * and points of interest. The helper walks every page of the screen's ViewPager and renders each
 * tab as an upper-cased title followed by the names in its list. The test compares those strings,
 * then follows two paths: speaker search through to a details screen, and the two points of
 * interest, one of which refuses a guest with a toast.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.poi.PoiDetailsActivity;
import com.allerio.android.activities.speakers.SpeakerDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenericEntityWidgetActivityTest {

    /** Each tab of the widget as "title: name, name, ...", one a line, once its list has loaded. */
    private static String tabs(Activity widget) {
        ViewPager pager = (ViewPager) widget.findViewById(R.id.pager);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Selecting the page first lets its fragment create its view; instantiateItem then
            // returns that page's fragment.
            pager.setCurrentItem(i);
            Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            ListView list = null;
            // The fragment's view and list load asynchronously, so both are looked up again on
            // each of up to 100 rounds of 200 ms, until the list has rows.
            for (int w = 0; w < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); w++) {
                AppDriver.settle(200);
                list = tab.getView() == null ? null : (ListView) tab.getView().findViewById(android.R.id.list);
            }
            // Titles are upper-cased, so a tab is written like "A-Z:", followed by the names
            // joined with ", ".
            sb.append(pager.getAdapter().getPageTitle(i).toString().toUpperCase()).append(':');
            for (int r = 0; r < list.getAdapter().getCount(); r++) {
                // Each row view is built from the adapter with no recycled view, and its name
                // label is read.
                sb.append(r == 0 ? " " : ", ").append(((TextView) list.getAdapter().getView(r, null, list).findViewById(R.id.name)).getText());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Test
    public void partnersShowTheirTagTabAndSpeakersProductsAndPointsOfInterestTheirLists() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity partners = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Partners");
        // Partners shows an A-Z tab plus one tab each for the featured and start-up groupings, and
        // the same partner can appear in several tabs.
        assertEquals("A-Z: Bluefin Analytics, Cedar Cloud, Northwind Robotics\nFEATURED: Northwind Robotics\n"
                + "START-UPS: Cedar Cloud, Northwind Robotics\n", tabs(partners));

        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        AdapterView<?> list = (AdapterView<?>) myEvent.findViewById(android.R.id.list);
        assertEquals("A-Z: Edge Sync Kit, Floor Scout Robot, Pulse Dashboard\n", tabs(AppDriver.open(myEvent, list, "Products")));
        // The cast gives access to onSearchClick, which is called with a null view as the search
        // button would call it.
        GenericEntityWidgetActivity speakers = (GenericEntityWidgetActivity) AppDriver.open(myEvent, list, "Speakers");
        assertEquals("A-Z: Dr Ada Fernandes, Sofia Lindqvist, Malik Osei, Tomás Ribeiro\n", tabs(speakers));

        speakers.onSearchClick(null);
        Activity search = AppDriver.next(speakers);
        ((EditText) search.findViewById(android.R.id.edit)).setText("ma");
        ListView hits = (ListView) search.findViewById(android.R.id.list);
        // Typing "ma" must leave two speakers. The hit count is polled because filtering is
        // asynchronous.
        for (int i = 0; i < 100 && (hits.getAdapter() == null || hits.getAdapter().getCount() != 2); i++) {
            AppDriver.settle(200);
        }
        assertEquals(2, hits.getAdapter().getCount());
        // The second hit opens speaker details, with entity_id 202 passed in the intent.
        hits.performItemClick(null, 1, hits.getAdapter().getItemId(1));
        Activity details = AppDriver.next(search);
        assertEquals(SpeakerDetailsActivity.class, details.getClass());
        assertEquals(202, details.getIntent().getLongExtra("entity_id", -1));

        // the points of interest widget needs Google Play to be offered, so it opens from its intent
        Intent intent = new Intent(home, GenericEntityWidgetActivity.class);
        // The screen reads which entities to list from this string-array extra.
        intent.putExtra("associated_entity_name", new String[]{"poi"});
        Activity poi = AppDriver.open(intent);
        assertEquals("A-Z: Cloakroom, VIP Lounge\n", tabs(poi));
        ViewPager pager = (ViewPager) poi.findViewById(R.id.pager);
        ListView rows = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(android.R.id.list);
        // Row 1 is restricted to signed-in attendees, so the guest gets a toast instead of a
        // details screen.
        rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
        assertEquals("The VIP Lounge is for attendees: please log in.", ShadowToast.getTextOfLatestToast());
        // Row 0 has no such restriction and opens its details screen.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        assertEquals(PoiDetailsActivity.class, AppDriver.next(poi).getClass());
    }
}
