/*
 * Drives the app through a data-version update. The home screen launches at data version 1, and an
 * update check is started either by a list screen's refresh button or by sending the check action
 * directly. takeTheUpdate then picks the data-update entry from the notification menu and waits
 * for the update screen to finish. The event helper reads three markers from the local database
 * before and after to show that version 2's changes landed, and the stored current data version is
 * checked. The third test keeps the local server busy with an unfinished request to show the home
 * screen opens without waiting and only then starts the download.
 */
package com.ixnelio.android.services.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.ui.IconFriendlyPopupMenu;
import com.allerio.android.ui.help.PopupMenuActionHelper;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.prefs.PreferencesManager;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Data sync: the event is downloaded at data version 1; the CMS stand-in has published
 * version 2 (session 406 renamed, partner 304 added, product 353 dropped). Refreshing a list asks
 * for a newer version, the action bar offers it and taking it lands version 2's delta.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {

    @Test
    public void aRefreshOffersDataVersion2AndTakingItLandsItsDelta() throws Exception {
        // The data directory reports 50000 free and available blocks out of 100000, room for the
        // deltas; the second test registers zero to force the whole download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        // The version 1 state: the old session name, no partner 304 and one product 353.
        assertEquals("Closing Panel|0|1", event(db));

        // Opens the My Event tile and then its exhibitors entry; the result is cast to
        // GenieBaseActivity for its action bar and refresh button.
        GenieBaseActivity partners = (GenieBaseActivity) openWidget(openWidget(home, R.id.dashboard_grid_1, GenieWidget.MY_EVENT),
                android.R.id.list, GenieWidget.MY_EXHIBITORS);
        // The refresh triggers the version check that takeTheUpdate waits on.
        partners.findViewById(R.id.btn_title_refresh).performClick();
        Activity update = takeTheUpdate(partners);
        assertEquals(DataUpdateWaitActivity.class, update.getClass());
        // After the update, 406 has its new name, 304 exists and 353 is gone, the three changes
        // the class comment lists.
        assertEquals("Closing Panel: What's Next|1|0", event(db));
        // The default shared preferences now hold version 2 as a string.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(home).getString("current_data_version_0", null));
        Activity newHome = AppDriver.next(update);
        assertEquals(DashboardGridActivity.class, newHome.getClass());
        // On the home screen opened after the update, the notification button is hidden again.
        assertEquals(View.GONE, newHome.findViewById(R.id.btn_title_notification).getVisibility());
        // The server's analytics records include the request path for data version 2.
        assertTrue(AppDriver.cms().getStore().records("analytics").toString().contains("/secure/rest/dataversions/2"));
    }

    @Test
    public void withNoRoomForTheDeltasTheUpdateDownloadsTheWholeEventAgain() throws Exception {
        // With zero free and available blocks the deltas do not fit, so the same end state must
        // come from downloading the event again; only the final data and version are checked.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        // Starts the check through the sync service directly, with no refresh button; the home
        // screen then serves as the screen whose menu takes the update.
        GenieBaseActivity.serviceIntent(home, DataSyncService.ACTION_CHECK, null);
        takeTheUpdate((GenieBaseActivity) home);
        assertEquals("Closing Panel: What's Next|1|0", event(db));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(home).getString("current_data_version_0", null));
    }

    @Test
    public void aHomeStillNeedingTheEventsDataOpensAtOnceAndThenStartsTheDownload() throws Exception {
        Activity home = AppDriver.launchHome();
        // Marks event 1001 as still needing its data, so going home must start a download.
        PreferencesManager.getNamespacedPreferences(home, 1001).edit().setDataDownloadRequired(true).commit();
        // the server is slow to answer: a request it has begun to read holds it
        Socket slowRequest = new Socket("127.0.0.1", 8089);
        // Only the start of a request line is written and never finished, so the server stays busy
        // reading it; the half-second sleep lets it accept the connection first.
        slowRequest.getOutputStream().write("GET /".getBytes(StandardCharsets.US_ASCII));
        Thread.sleep(500);

        // Timing starts just before navigating; the home screen must appear within 5 seconds while
        // the server is still held.
        long start = System.currentTimeMillis();
        Navigation.goHome(home);
        Activity newHome = AppDriver.next(home);
        assertTrue("Waited for the home screen", System.currentTimeMillis() - start < 5000);

        // Closing the socket frees the server; the loop then polls up to 50 × 200 ms = 10 s for a
        // started activity.
        slowRequest.close();
        Intent update = null;
        for (int i = 0; i < 50 && update == null; i++) {
            AppDriver.settle(200);
            update = AppDriver.started(newHome);
        }
        // The started intent targets the update wait screen and carries version 2 as its version
        // extra.
        assertEquals(DataUpdateWaitActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("2", update.getStringExtra(DataSyncService.EXTRA_VERSION));
    }

    /**
     * Once the check has found the update, picks "updates available" from the screen's
     * notification menu and waits for the update to finish.
     */
    private static Activity takeTheUpdate(GenieBaseActivity screen) {
        // Gives the check 2 seconds to find the update before the notification button must be
        // visible.
        AppDriver.settle(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_title_notification).getVisibility());
        // The popup menu is a private action-bar field read by reflection, so renaming that field
        // breaks this helper.
        IconFriendlyPopupMenu menu = ReflectionHelpers.getField(screen.getActionbar(), "mPopupMenuNotifications");
        menu.getMenu().performIdentifierAction(PopupMenuActionHelper.ACTION_ID_DATA_UPDATE_AVAILABLE, 0);
        Activity update = AppDriver.next(screen);
        // Polls up to 80 × 250 ms = 20 s for the update screen to finish itself, and fails after
        // that.
        for (int i = 0; i < 80 && !update.isFinishing(); i++) {
            AppDriver.settle(250);
        }
        assertTrue(update.isFinishing());
        return update;
    }

    /** Session 406's name, how many partners 304 and products 353 there are. */
    private static String event(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT name FROM sessions WHERE id=?", new String[]{"406"});
        c.moveToFirst();
        String name = c.getString(0);
        c.close();
        // Joins the name and the two counts as name|partners|products, for example "Closing
        // Panel|0|1" at version 1.
        return name + "|" + DatabaseUtils.queryNumEntries(db, "exhibitors", "id=?", new String[]{"304"})
                + "|" + DatabaseUtils.queryNumEntries(db, "products", "id=?", new String[]{"353"});
    }

    /**
     * Clicks every list position whose module is the given widget, then returns the activity that
     * started, after 300 ms to settle.
     */
    private static Activity openWidget(Activity screen, int listId, GenieWidget widget) {
        AdapterView<?> widgets = (AdapterView<?>) screen.findViewById(listId);
        for (int i = 0; i < widgets.getCount(); i++) {
            // Items are cast to GenieMobileModule, so the list's adapter must hold modules.
            if (((GenieMobileModule) widgets.getItemAtPosition(i)).getWidget() == widget) {
                widgets.performItemClick(null, i, widgets.getItemIdAtPosition(i));
            }
        }
        Activity next = AppDriver.next(screen);
        AppDriver.settle(300);
        return next;
    }
}
