/*
 * Covers a proofer build's event picker from CMS login to a live visitor sync. A second server is
 * added to the stored app config, and the CMS user logs in on that server. The user then picks the
 * only event listed and waits for its published data version to load, after which a visitor's
 * login must fill the notes table. settleUntil polls a condition every 500 ms for at most 40
 * rounds and returns either way, so the following assertion makes the check.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProoferAppSelectionTest {

    /** Runs the app until the condition holds, for at most 20 s (replies are slow on a busy machine). */
    private static void settleUntil(BooleanSupplier done) {
        // 40 rounds × 500 ms gives the 20 s named above. The condition is checked before each
        // wait, so one that already holds costs nothing.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            AppDriver.settle(500);
        }
    }

    @Test
    public void aCmsUserPicksAServerAndAnEventWhosePublishedVersionIsLoadedAndLiveSynced() throws Exception {
        AppDriver.cms();
        final Context context = RuntimeEnvironment.getApplication();
        // the event's config names a second server
        final JSONObject config = new JSONObject(AppConfig.getLocalConfigJSON(context, 0));
        // put appends the new server at the end of the setup's servers array. The whole JSON is
        // then saved under app_config and the data store's config is fetched again.
        config.getJSONObject("setup").getJSONArray("servers").put(new JSONObject().put("name", "Backup CMS").put("url", "http://127.0.0.1:8089"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_config", config.toString()).commit();
        DataStoreSingleton.getInstance(context).getConfig(context, true);
        // the home screen of a proofer build while no CMS user is logged in
        final Activity apps = AppDriver.open(new Intent(context, ProoferAppSelection.class).putExtra("is_home", true));
        // The request is taken from the shadow so that the same intent can open the login screen
        // and later carry its result back.
        final ShadowActivity.IntentForResult loginRequest = shadowOf(apps).getNextStartedActivityForResult();
        final Activity login = AppDriver.open(loginRequest.intent);
        ((Spinner) login.findViewById(R.id.server_spinner)).setSelection(1);
        ((TextView) login.findViewById(R.id.username)).setText("editor@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("cmsadmin");
        login.findViewById(R.id.login_button).performClick();
        settleUntil(login::isFinishing);
        // Unlike the visitor tests, this forwards the result intent along with the code.
        shadowOf(apps).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The event list fills only after the server replies, so the wait is on the rendered event
        // count.
        settleUntil(() -> AppDriver.screenText(apps).contains("1 events"));

        final String text = AppDriver.screenText(apps);
        assertTrue(text, text.contains("AlleRio Summit 2027 (1001)") && text.contains("1 events"));
        final ListView list = (ListView) apps.findViewById(R.id.list);
        // Tapping row 0 picks the event; the picker then closes and starts the wait screen with
        // the version as a string extra.
        list.performItemClick(null, 0, 0);
        settleUntil(apps::isFinishing);
        assertEquals("Loading Dataversion: 2", ShadowToast.getTextOfLatestToast());
        final Activity wait = AppDriver.next(apps);
        assertEquals(DataUpdateWaitActivity.class, wait.getClass());
        assertEquals("2", wait.getIntent().getStringExtra("com.allerio.android.EXTRA_VERSION"));

        // once the event is downloaded from the picked server, a visitor's login syncs their data from it
        settleUntil(wait::isFinishing);
        final Activity home = AppDriver.next(wait);
        final Activity visitorLogin = AppDriver.next(home);
        ((TextView) visitorLogin.findViewById(R.id.username)).setText("visitor@example.com");
        ((TextView) visitorLogin.findViewById(R.id.password)).setText("secret");
        visitorLogin.findViewById(R.id.login_button).performClick();
        // The database handle is taken once and polled until the sync writes at least one note.
        final SQLiteDatabase db = DataStoreSingleton.getInstance(context).getDB().getReadableDatabase();
        settleUntil(() -> DatabaseUtils.queryNumEntries(db, "notes") > 0);
        assertTrue("the visitor's notes synced", DatabaseUtils.queryNumEntries(db, "notes") > 0);
    }
}
