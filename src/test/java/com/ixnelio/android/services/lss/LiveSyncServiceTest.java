/*
 * Exercises the login sync and the offline send queue against the local CMS server. The first test
 * logs in and compares each visitor-owned table's local row count with the server records that
 * name visitor 1501. It then inserts a message on the server and has Settings' check-now sync it
 * to the dashboard. Next it favourites one exhibitor offline and another online, showing the
 * queued request and its analytics event go out with the next one. The second test shows a guest's
 * refused favourite stays local and leaves no queue entry. The helpers count rows, swap the shadow
 * network and filter server records.
 */
package com.ixnelio.android.services.lss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.widget.EditText;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.PreferencesActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.favqueue.FavQueueDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.cms.CmsStore;

/**
 * Live sync and the send queues: logging in brings the visitor's own data from the CMS
 * stand-in, and a server check has the dashboard sync the messages; favourites and analytics
 * events made offline wait in their queues until the device is online again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSyncServiceTest {

    @Before
    public void setUp() {
        // the queue is a process-wide singleton; a new test is a new process with its own context
        ReflectionHelpers.setStaticField(FavQueueDatabase.class, "mInstance", null);
    }

    @Test
    public void aLoginSyncsTheVisitorsDataAndWhatIsDoneOfflineIsSentOnceOnline() throws Exception {
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        // The first screen the home starts is the login screen filled in below.
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // the visitor reads the screen while the dashboard's own message sync runs
        AppDriver.settle(1000);
        login.findViewById(R.id.login_button).performClick();
        // Waits 3 s for the login and the sync of the visitor's data.
        AppDriver.settle(3000);
        CmsStore cms = AppDriver.cms().getStore();
        // For each table, the local count must equal the server records whose owner field names
        // 1501.
        for (String table : new String[]{"agendaitems", "favouriteexhibitors", "notes"}) {
            assertEquals(table, ownedBy(cms, table, "owner"), count(db, table));
        }
        // Messages count when 1501 is sender or recipient; meetings count when 1501 is in the
        // visitors field.
        assertEquals(ownedBy(cms, "messages", "fromVisitor", "toVisitor"), count(db, "messages"));
        assertEquals(ownedBy(cms, "meetings", "visitors"), count(db, "meetings"));

        // a message sent meanwhile shows on the dashboard once Settings' "Check now" has finished
        cms.insert("messages", JsonParser.parseString("{\"subject\": \"Room change\", \"body\": \"Meet at Hall B.\", \"author\": \"Jordan Lee\", "
                + "\"timestamp\": \"2027-02-21T09:00:00Z\", \"type\": 2, \"fromVisitor\": 1502, \"toVisitor\": 1501, \"noChildren\": 0}").getAsJsonObject());
        Preference checkNow = ((PreferencesActivity) AppDriver.open(new Intent(home, PreferencesActivity.class))).findPreference("check_now");
        // Calls the preference's click listener directly, as tapping check now would.
        checkNow.getOnPreferenceClickListener().onPreferenceClick(checkNow);
        AppDriver.settle(3000);
        assertTrue(AppDriver.screenText(home).contains("Room change"));

        // Snapshots the server's favourites of 1501 and the favourite analytics count before the
        // offline step.
        String before = favouritesOf(cms, "1501");
        int logged = favouriteEvents(cms);

        try {
            Activity bluefin = details(home, GenieEntity.EXHIBITOR, 302);
            // Clears the active network and keeps the previous one so it can be restored.
            NetworkInfo online = setNetwork(home, null);
            bluefin.findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(1000);
            // Offline, the favourite is stored locally at once, the server's favourites and
            // analytics stay unchanged, and one request waits in favqueue.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "favouriteexhibitors", "exhibitor=?", new String[]{"302"}));
            assertEquals(before, favouritesOf(cms, "1501"));
            assertEquals(logged, favouriteEvents(cms));
            assertEquals(1, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));

            setNetwork(home, online);
            // Back online, favouriting 303 also sends the queued 302 request, so the server lists
            // both and the queue empties.
            details(home, GenieEntity.EXHIBITOR, 303).findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(2000);
            // The pattern expects 302 listed before 303 in the server's order.
            assertTrue(favouritesOf(cms, "1501").matches(".*302.*303.*"));
            assertEquals(0, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));
            // the analytics event of the offline favourite went out with the next one
            assertEquals(logged + 1, favouriteEvents(cms));
        } finally {
            // Removes the two favourites this test made on the server, even after a failed
            // assertion, so later tests see the server's records as before.
            for (JsonObject favourite : cms.records("favouriteexhibitors")) {
                if ("1501".equals(CmsStore.str(favourite, "owner")) && CmsStore.str(favourite, "exhibitor").matches("30[23]")) {
                    cms.delete("favouriteexhibitors", java.util.Collections.singletonList(favourite));
                }
            }
        }
    }

    @Test
    public void aGuestsFavouriteTheServerRefusesStaysOnTheDeviceAndLeavesTheQueue() throws Exception {
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        // A guest, never logged in, favourites product 352.
        details(home, GenieEntity.PRODUCT, 352).findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(1500);
        // the CMS answers 401 to a guest; the request is not kept for ever
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "favouriteproducts", "product=?", new String[]{"352"}));
        assertEquals(0, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));
        // The server stores nothing for the guest's favourite.
        assertTrue(AppDriver.cms().getStore().records("favouriteproducts").isEmpty());
    }

    private static Activity details(Activity from, GenieEntity entity, long id) {
        // Opens the entity's details screen and gives it 300 ms to settle before its buttons are
        // clicked.
        Activity details = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(from, entity, id, null).getIntent());
        AppDriver.settle(300);
        return details;
    }

    private static NetworkInfo setNetwork(Context context, NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // Passing null leaves no active network; the previous info is returned so the caller can
        // put it back.
        shadowOf(cm).setActiveNetworkInfo(network);
        return was;
    }

    private static long count(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /** How many of the entity's records on the CMS name visitor 1501 in one of the fields. */
    private static long ownedBy(CmsStore cms, String entity, String... fields) {
        long n = 0;
        for (JsonObject record : cms.records(entity)) {
            boolean mine = false;
            for (String field : fields) {
                // Brackets and spaces are stripped and the value wrapped in commas, so "[1500,
                // 1501]" becomes ",1500,1501," and matches ",1501,", while "15010" would not.
                mine |= ("," + CmsStore.str(record, field).replaceAll("[\\[\\] ]", "") + ",").contains(",1501,");
            }
            n += mine ? 1 : 0;
        }
        return n;
    }

    /** The analytics events the CMS has of partner 302 made a favourite. */
    private static int favouriteEvents(CmsStore cms) {
        int n = 0;
        for (JsonObject event : cms.records("analytics")) {
            // An event counts when its action type is 2001 and its associated data is exhibitor
            // 302's path.
            n += "2001".equals(CmsStore.str(event, "actiontype"))
                    && "/secure/rest/exhibitors/302".equals(CmsStore.str(event, "associateddata")) ? 1 : 0;
        }
        return n;
    }

    private static String favouritesOf(CmsStore cms, String visitor) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject favourite : cms.records("favouriteexhibitors")) {
            if (visitor.equals(CmsStore.str(favourite, "owner"))) {
                ids.add(CmsStore.str(favourite, "exhibitor"));
            }
        }
        // Returns the exhibitor ids in server order as a list string, for example "[302, 303]",
        // which the test compares as text.
        return ids.toString();
    }
}
