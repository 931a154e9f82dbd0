package com.ixnelio.android.services.lss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.google.gson.JsonObject;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.favqueue.FavQueueDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import stubs.cms.CmsStore;

/**
 * Live sync and the send queues (job 10): logging in brings the visitor's own data from the CMS
 * stand-in; favourites and analytics events made offline wait in their queues until the device
 * is online again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSyncServiceTest {

    @Before
    public void framesOnlyAsTimePasses() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aLoginSyncsTheVisitorsDataAndWhatIsDoneOfflineIsSentOnceOnline() throws Exception {
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        AppDriver.settle(1000);
        System.out.println("XX running=" + LiveSyncService.isRunning() + " " + com.ixnelio.android.services.ServiceManager.isLiveSyncServiceRunning(home));
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(3000);
        assertEquals("1 1 1 1 1", count(db, "agendaitems") + " " + count(db, "favouriteexhibitors") + " " + count(db, "notes")
                + " " + count(db, "messages") + " " + count(db, "meetings"));

        CmsStore cms = AppDriver.cms().getStore();
        try {
            Activity bluefin = details(home, 302);
            NetworkInfo online = setNetwork(home, null);
            bluefin.findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(1000);
            assertEquals(2, count(db, "favouriteexhibitors"));
            assertEquals("[301]", favouritesOf(cms, "1501"));
            assertEquals(1, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));

            setNetwork(home, online);
            details(home, 303).findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(2000);
            assertEquals("[301, 302, 303]", favouritesOf(cms, "1501"));
            assertEquals(0, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));
            // the analytics event of the offline favourite went out with the next one
            assertTrue(cms.records("analytics").toString().contains("\"actiontype\":\"2001\",\"currentwidget\":\"none\",\"associateddata\":\"/secure/rest/exhibitors/302\""));
        } finally {
            for (JsonObject favourite : cms.records("favouriteexhibitors")) {
                if (!"1851".equals(CmsStore.str(favourite, "_id")) && "1501".equals(CmsStore.str(favourite, "owner"))) {
                    cms.delete("favouriteexhibitors", java.util.Collections.singletonList(favourite));
                }
            }
        }
    }

    @Test
    public void aGuestsFavouriteTheServerRefusesStaysOnTheDeviceAndLeavesTheQueue() throws Exception {
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        details(home, 302).findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(1500);
        // the CMS answers 401 to a guest; the request is not kept for ever
        assertEquals(1, count(db, "favouriteexhibitors"));
        assertEquals(0, count(FavQueueDatabase.getInstance(home).getReadableDatabase(), "favqueue"));
        assertFalse(favouritesOf(AppDriver.cms().getStore(), "0").contains("302"));
    }

    private static Activity details(Activity from, long exhibitor) {
        Activity details = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(from, GenieEntity.EXHIBITOR, exhibitor, null).getIntent());
        AppDriver.settle(300);
        return details;
    }

    private static NetworkInfo setNetwork(Context context, NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return was;
    }

    private static long count(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    private static String favouritesOf(CmsStore cms, String visitor) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject favourite : cms.records("favouriteexhibitors")) {
            if (visitor.equals(CmsStore.str(favourite, "owner"))) {
                ids.add(CmsStore.str(favourite, "exhibitor"));
            }
        }
        return ids.toString();
    }
}
