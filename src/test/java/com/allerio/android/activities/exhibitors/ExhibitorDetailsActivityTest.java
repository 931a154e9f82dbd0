/*
 * Robolectric tests for the exhibitor screens. The first test opens the exhibitors widget from the
 * dashboard, checks its three tabs and opens the third A-Z entry, exhibitor 301. It then walks
 * that exhibitor's details tabs, favourites and un-favourites it while checking the
 * favouriteexhibitors table and My Event's list, and opens one of its products. The second test
 * shows that exhibitor 302's meeting and message buttons appear only after a visitor login, and
 * that 301's meeting button stays hidden even then. details opens one exhibitor's screen by id,
 * favourites counts its favourite rows, and page switches a pager tab and returns the list on it.
 */
package com.allerio.android.activities.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.activities.products.ProductDetailsActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorDetailsActivityTest {

    @Test
    public void partnersOpenFromTheDashboardIntoDetailsWithTheirTabs() throws Exception {
        Activity home = AppDriver.launchHome();
        // guests share their favourites on the stand-in, so other tests may have left some
        DataStoreSingleton.getInstance(home).getDB().getWritableDatabase().delete("favouriteexhibitors", null, null);
        // The exhibitors screen is a FragmentActivity, so its pager's list fragments can be looked
        // up later.
        FragmentActivity partners = (FragmentActivity) AppDriver.openWidget(home,
                (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), GenieWidget.EXHIBITORS);
        AppDriver.settle(1000);
        String text = AppDriver.screenText(partners);
        // The tab headings appear in this order in the screen text.
        assertTrue(text, text.contains("A-Z\nFEATURED\nSTART-UPS"));
        // page switches to each tab before reading its list: one featured entry, three in A-Z.
        assertEquals(1, page(partners, 1).getCount());
        ListView aToZ = page(partners, 0);
        assertEquals(3, aToZ.getCount());

        // Position 2 is exhibitor 301, the id the favourite checks use below.
        aToZ.performItemClick(null, 2, aToZ.getItemIdAtPosition(2));
        FragmentActivity details = (FragmentActivity) AppDriver.next(partners);
        AppDriver.settle(1000);
        text = AppDriver.screenText(details);
        assertTrue(text, text.contains("Northwind Robotics") && text.contains("Robots that guide, carry and greet.")
                && text.contains("+44 20 7946 0001") && text.contains("4 Mill Lane\nBristol,\nBS1 4AA,\nUnited Kingdom"));
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(pager.getAdapter().getPageTitle(i)).append('|');
        }
        // The loop appends '|' after every title, including the last.
        assertEquals("Info|Products|Sessions|Live Stream|", tabs.toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_title_share).getVisibility());

        // Switching to tab 2 puts its session rows into the screen text read next.
        ListView sessions = page(details, 2);
        text = AppDriver.screenText(details);
        assertTrue(text, text.contains("Robots on the Show Floor") && text.contains("Start-up Pitches"));
        assertTrue(sessions.getCount() > 2);

        // favourite it, then find it under My Event's partners; un-favourite it again
        details.findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(500);
        // The click writes one favourite row for exhibitor 301.
        assertEquals(1, favourites(details, 301));
        // My Event is reached from the home grid, while the details screen stays open for the
        // un-favourite below.
        Activity myEvent = AppDriver.openWidget(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), GenieWidget.MY_EVENT);
        Activity mine = AppDriver.openWidget(myEvent, (AdapterView<?>) myEvent.findViewById(android.R.id.list), GenieWidget.MY_EXHIBITORS);
        AppDriver.settle(1000);
        text = AppDriver.screenText(mine);
        // Only the favourited exhibitor is listed, which holds because the table was emptied at
        // the start.
        assertTrue(text, text.contains("Northwind Robotics") && !text.contains("Bluefin"));
        details.findViewById(R.id.btn_title_unfavourite).performClick();
        AppDriver.settle(500);
        assertEquals(0, favourites(details, 301));

        // Tab 1 lists products; position 0 opens that product's own details screen.
        ListView products = page(details, 1);
        products.performItemClick(null, 0, products.getItemIdAtPosition(0));
        Activity product = AppDriver.next(details);
        assertEquals(ProductDetailsActivity.class, product.getClass());
        text = AppDriver.screenText(product);
        assertTrue(text, text.contains("Floor Scout Robot") && text.contains("Northwind Robotics"));
    }

    @Test
    public void meetingAndMessageNeedALinkedVisitorAndALogin() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity bluefin = details(home, 302);
        // Before any login the meeting button is hidden.
        assertEquals(View.GONE, bluefin.findViewById(R.id.bottom_btn_meeting).getVisibility());
        bluefin.findViewById(R.id.bottom_btn_meeting).performClick();
        // performClick runs the listener even on a hidden view, so this checks that the listener
        // itself starts nothing.
        assertNull(AppDriver.started(bluefin));

        Activity login = AppDriver.open(new Intent(home, LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // Login replies are asynchronous; the loop polls up to 40 × 250 ms until the visitor
        // counts as authenticated.
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 40 && !VisitorLoginManager.isVisitorAuthenticated(login); i++) {
            AppDriver.settle(250);
        }

        // Login alone does not show the meeting button: exhibitor 301 still hides it while 302
        // shows it.
        assertEquals(View.GONE, details(home, 301).findViewById(R.id.bottom_btn_meeting).getVisibility());
        bluefin = details(home, 302);
        assertEquals(View.VISIBLE, bluefin.findViewById(R.id.bottom_btn_meeting).getVisibility());
        assertEquals(View.VISIBLE, bluefin.findViewById(R.id.bottom_btn_message).getVisibility());
        bluefin.findViewById(R.id.bottom_btn_message).performClick();
        Intent compose = AppDriver.started(bluefin);
        // The message button starts the compose screen with extras.
        assertTrue(String.valueOf(compose), compose.getComponent().getClassName().endsWith("MessageComposeV2Activity"));
        assertFalse(compose.getExtras().toString(), compose.getExtras().isEmpty());
    }

    private static Activity details(Activity from, long id) {
        // Each call opens a new details screen and settles briefly so its views are filled.
        Activity details = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(from, GenieEntity.EXHIBITOR, id, null).getIntent());
        AppDriver.settle(300);
        return details;
    }

    private static long favourites(Activity a, long exhibitor) {
        // Counts only rows whose exhibitor column matches the given id.
        return DatabaseUtils.queryNumEntries(DataStoreSingleton.getInstance(a).getDB().getReadableDatabase(),
                "favouriteexhibitors", "exhibitor=?", new String[]{String.valueOf(exhibitor)});
    }

    /** Shows a tab of a paged screen and returns the list on it. */
    static ListView page(FragmentActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        // The settle lets the pager create the tab's fragment before it is looked up.
        AppDriver.settle(800);
        // FragmentPagerAdapter tags page fragments with the pager id followed by the position.
        return ((ListFragment) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getListView();
    }
}
