/*
 * Robolectric tests for the lockout of an event whose config says it has ended. Both tests put a
 * past eventExpiryDate into the config stored under the app_config preference and have
 * DataStoreSingleton parse it again. The first does this after a visitor login and then opens a
 * widget; the second does it before the splash screen starts. The parsed config lives on in the
 * process, so restoreBundledConfig removes the stored copy after each test and parses again, using
 * whichever activity the test put in mHome.
 */
package com.allerio.android.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.GenericEntityWidgetActivity;
import com.allerio.android.activities.others.SplashActivity;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.security.VisitorLoginManager;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLockoutActivityTest {

    /**
     * Set by each test; restoreBundledConfig uses it as its context.
     */
    private Activity mHome;

    /** Runs the app until the condition holds, for at most 20 s (replies are slow on a busy machine). */
    private static void settleUntil(BooleanSupplier done) {
        // At most 40 rounds of 500 ms, stopping as soon as the condition holds. On a timeout it
        // returns quietly, so the caller's assertion is what fails.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            AppDriver.settle(500);
        }
    }

    /** Stores the event's config saying it ended long ago. */
    private static void expire(Context context) throws Exception {
        // Starts from the local config JSON, changes only setup.eventExpiryDate and stores the
        // result. The getConfig call with true then has the singleton read it; without that call
        // the already parsed config would stay in use.
        final JSONObject json = new JSONObject(AppConfig.getLocalConfigJSON(context, 0));
        json.getJSONObject("setup").put("eventExpiryDate", "2001-01-01T00:00:00Z");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_config", json.toString()).commit();
        DataStoreSingleton.getInstance(context).getConfig(context, true);
    }

    @After
    public void restoreBundledConfig() {
        // the parsed config outlives the test in the process: read the bundled one again
        PreferenceManager.getDefaultSharedPreferences(mHome).edit().remove("app_config").commit();
        DataStoreSingleton.getInstance(mHome).getConfig(mHome, true);
    }

    @Test
    public void anExpiredEventIsLockedOutAndItsDataWiped() throws Exception {
        mHome = AppDriver.launchHome();
        final Activity login = AppDriver.next(mHome);
        ((TextView) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Login replies arrive asynchronously, so the test waits for stored credentials before
        // changing the config.
        settleUntil(() -> VisitorLoginManager.getVisitorCredentials(mHome) != null);
        assertNotNull(VisitorLoginManager.getVisitorCredentials(mHome));

        // the event's config now says it ended long ago
        expire(mHome);

        final AdapterView<?> grid = (AdapterView<?>) mHome.findViewById(R.id.dashboard_grid_1);
        // Position 1 of the first grid is the partners widget; passing the adapter's own item id
        // keeps the listener's id consistent with the position.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        final Activity partners = AppDriver.next(mHome);
        assertEquals(GenericEntityWidgetActivity.class, partners.getClass());
        // The widget screen finishes itself at once because the event has expired, and the lockout
        // is the next activity it started.
        assertTrue(partners.isFinishing());

        final Activity lockout = AppDriver.next(partners);
        assertEquals(ApplicationLockoutActivity.class, lockout.getClass());
        // The wipe completes after the lockout opens, so the test waits for the credentials to be
        // cleared.
        settleUntil(() -> VisitorLoginManager.getVisitorCredentials(mHome) == null);
        assertTrue(AppDriver.screenText(lockout).contains("AlleRio Summit 2027 is over. Thank you for taking part!"));
        lockout.onBackPressed();
        // Back does not close the lockout, so the user cannot return to the app from it.
        assertFalse(lockout.isFinishing());
        // Besides the login, the wipe also empties the sessions table.
        assertEquals(0, DatabaseUtils.queryNumEntries(
                DataStoreSingleton.getInstance(mHome).getDB().getReadableDatabase(), "sessions"));
        assertNull(VisitorLoginManager.getVisitorCredentials(mHome));
    }

    @Test
    public void anExpiredEventOpensOnlyTheLockoutFromTheLauncher() throws Exception {
        // No activity exists yet, so the application context gets the expired config before the
        // splash is built.
        expire(RuntimeEnvironment.getApplication());
        mHome = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ApplicationLockoutActivity.class, AppDriver.next(mHome).getClass());
        // the splash's timer runs out after the lockout has replaced it
        AppDriver.settle(2000);
        // The splash's own timer must not start anything over the lockout, so nothing further has
        // been started.
        assertNull(AppDriver.next(mHome));
    }
}
