/*
 * Tests moving from the primary event to a second one through My Event's Other Events entry, and
 * back again through the title bar button. Each switch passes through a reset screen and a chain
 * of screens, which followToHome follows until a dashboard appears. The data store's active
 * instance and multi-event flag are checked after each step. The @After method makes the primary
 * instance active again, because the data store singleton is shared with later tests.
 */
package com.allerio.android.activities.multievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiEventSelectorActivityTest {

    private Activity mHome;

    @After
    public void backToThePrimaryEvent() {
        // the data store outlives the test in the process
        DataStoreSingleton.getInstance(mHome).setActiveDataInstance(mHome, Datastore.DATA_INSTANCE_PRIMARY, true);
    }

    /**
     * Matches rows by exact label on their GenieMobileModule item, and fails if no row matches.
     */
    private static void clickItem(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((GenieMobileModule) list.getAdapter().getItem(i)).getLabel())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("No row " + label);
    }

    /** Follows the screens the given one opens until a home dashboard is shown. */
    private static Activity followToHome(Activity screen) {
        // Up to 40 rounds of 500 ms; when nothing new has started, the current screen is kept, so
        // a slow chain is waited for rather than lost.
        for (int i = 0; i < 40 && !(screen instanceof DashboardGridActivity); i++) {
            AppDriver.settle(500);
            final Activity next = AppDriver.next(screen);
            screen = next == null ? screen : next;
        }
        assertEquals(DashboardGridActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void anotherEventIsOpenedFromMyEventAndLeftAgain() throws Exception {
        mHome = AppDriver.launchHome();
        final Datastore store = DataStoreSingleton.getInstance(mHome);
        clickItem((AdapterView<?>) mHome.findViewById(R.id.dashboard_grid_1), "My Event");
        final Activity myEvent = AppDriver.next(mHome);
        clickItem((AdapterView<?>) myEvent.findViewById(android.R.id.list), "Other Events");
        final Activity selector = AppDriver.next(myEvent);
        assertEquals(MultiEventSelectorActivity.class, selector.getClass());
        // This text comes from the selector's event description.
        assertTrue(AppDriver.screenText(selector).contains("Two days of talks, workshops and partners"));
        final AdapterView<?> events = (AdapterView<?>) selector.findViewById(android.R.id.list);

        // offline, picking an event only says so
        final ConnectivityManager cm = (ConnectivityManager) mHome.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline check.
        final NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        events.performItemClick(null, 0, events.getAdapter().getItemId(0));
        AppDriver.settle(500);
        assertEquals(mHome.getString(R.string.webview_error_title_you_are_currently_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(Datastore.DATA_INSTANCE_PRIMARY, store.getActiveDataInstance());
        assertFalse(store.isMultiEventActive());
        // Restoring the saved network lets the next click switch events.
        shadowOf(cm).setActiveNetworkInfo(network);

        events.performItemClick(null, 0, events.getAdapter().getItemId(0));
        // Polls until the selector has started the reset activity; peekNextStartedActivity leaves
        // it queued for AppDriver.next.
        for (int i = 0; i < 40 && !AppsMultiEventResetActivity.class.getName().equals(
                shadowOf(selector).peekNextStartedActivity().getComponent().getClassName()); i++) {
            AppDriver.settle(500);
        }
        final Activity reset = AppDriver.next(selector);
        assertEquals(AppsMultiEventResetActivity.class, reset.getClass());
        final Activity second = followToHome(reset);
        assertEquals(Datastore.DATA_INSTANCE_SECONDARY, store.getActiveDataInstance());
        assertTrue(store.isMultiEventActive());
        // The active database now holds six sessions, which shows the second event's data is the
        // one being read.
        assertEquals(6, DatabaseUtils.queryNumEntries(store.getDB().getReadableDatabase(), "sessions"));

        // the title bar's return button leads back to the first event
        second.findViewById(R.id.btn_title_multievent_return).performClick();
        // The return button starts a chain back to a dashboard that ends with the primary instance
        // active.
        followToHome(AppDriver.next(second));
        assertEquals(Datastore.DATA_INSTANCE_PRIMARY, store.getActiveDataInstance());
    }
}
