package com.allerio.android.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.GenericEntityWidgetActivity;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.security.VisitorLoginManager;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationLockoutActivityTest {

    private Activity mHome;

    /** Runs the app until the condition holds, for at most 20 s (replies are slow on a busy machine). */
    private static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            AppDriver.settle(500);
        }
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
        settleUntil(() -> VisitorLoginManager.getVisitorCredentials(mHome) != null);
        assertNotNull(VisitorLoginManager.getVisitorCredentials(mHome));

        // the event's config now says it ended long ago
        final JSONObject json = new JSONObject(AppConfig.getLocalConfigJSON(mHome, 0));
        json.getJSONObject("setup").put("eventExpiryDate", "2001-01-01T00:00:00Z");
        PreferenceManager.getDefaultSharedPreferences(mHome).edit().putString("app_config", json.toString()).commit();
        DataStoreSingleton.getInstance(mHome).getConfig(mHome, true);

        final AdapterView<?> grid = (AdapterView<?>) mHome.findViewById(R.id.dashboard_grid_1);
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        final Activity partners = AppDriver.next(mHome);
        assertEquals(GenericEntityWidgetActivity.class, partners.getClass());
        assertTrue(partners.isFinishing());

        final Activity lockout = AppDriver.next(partners);
        assertEquals(ApplicationLockoutActivity.class, lockout.getClass());
        settleUntil(() -> VisitorLoginManager.getVisitorCredentials(mHome) == null);
        assertTrue(AppDriver.screenText(lockout).contains("AlleRio Summit 2027 is over. Thank you for taking part!"));
        lockout.onBackPressed();
        assertFalse(lockout.isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(
                DataStoreSingleton.getInstance(mHome).getDB().getReadableDatabase(), "sessions"));
        assertNull(VisitorLoginManager.getVisitorCredentials(mHome));
    }
}
