/*
 * Launches the app through AppDriver and checks that it lands on the dashboard grid, with the
 * event's text and six sessions in the local database. It then checks that after a second launch
 * both start events are in the stub CMS's analytics records.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;

import com.allerio.android.AppDriver;
import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherDownloadsTheEventAndReachesTheHomeDashboard() throws Exception {
        Activity home = AppDriver.launchHome();

        assertEquals(DashboardGridActivity.class, home.getClass());
        String text = AppDriver.screenText(home);
        assertTrue(text, text.contains("AlleRio Summit 2027") && text.contains("Agenda") && text.contains("Partners"));
        // The session count shows that the event data was written to the database, not only shown
        // on screen.
        assertEquals(6, DatabaseUtils.queryNumEntries(
                DataStoreSingleton.getInstance(home).getDB().getReadableDatabase(), "sessions"));

        // the CMS hears of the first start (3003) and, after a later start, of that one (3002)
        AppDriver.launchHome();
        // The 1 s settle gives the second start's record time to reach the stub CMS. The check
        // then searches the records' string form for each actiontype.
        AppDriver.settle(1000);
        String events = AppDriver.cms().getStore().records("analytics").toString();
        assertTrue(events, events.contains("\"actiontype\":\"3003\"") && events.contains("\"actiontype\":\"3002\""));
    }
}
