/*
 * Follows the proofer data-version screen from the home menu, through a CMS login, to loading a
 * chosen version. The proofer flag is set on BuildInfo by reflection, the screen asks for a CMS
 * login for a result, and logIn tries a wrong password and then the right one. The result is
 * handed back through the shadow. The test then has an unknown version refused by running
 * LoadDataversionTask directly, confirms version 2 through the dialog, and follows the started
 * screens to a dashboard screen before checking the stored version.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.asynctasks.LoadDataversionTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.BuildInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProoferSelectDataversionActivityTest {

    /** Runs the app until the condition holds, for at most 20 s (replies are slow on a busy machine). */
    private static void settleUntil(BooleanSupplier done) {
        // 40 rounds × 500 ms gives 20 s. The condition is checked before each wait.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            AppDriver.settle(500);
        }
    }

    /**
     * Uses the fixed CMS address with the given password. Returns once the screen finishes, the
     * button is usable again, or 20 s pass.
     */
    private static void logIn(Activity login, String password) {
        ((TextView) login.findViewById(R.id.username)).setText("editor@example.com");
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // the button is enabled again once a login has failed
        settleUntil(() -> login.isFinishing() || login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void aCmsUserPicksADataVersionAndTheEventIsLoadedAtIt() throws Exception {
        final Activity home = AppDriver.launchHome();
        // a proofer build, as its resources would make it: its home menu offers the data versions
        final Field flag = BuildInfo.class.getDeclaredField("mProoferAvailable");
        flag.setAccessible(true);
        flag.set(AlleRioApplication.getBuildInfo(), true);
        shadowOf(home).clickMenuItem(R.id.menu_proofer_dataversion);
        final Activity versions = AppDriver.next(home);
        assertEquals(ProoferSelectDataversionActivity.class, versions.getClass());

        final ShadowActivity.IntentForResult loginRequest = shadowOf(versions).getNextStartedActivityForResult();
        // The request's login_type extra, read with 0 as the default, must be the CMS user type.
        assertEquals(LoginActivity.LOGIN_TYPE_CMS_USER, loginRequest.intent.getIntExtra("login_type", 0));
        final Activity login = AppDriver.open(loginRequest.intent);
        logIn(login, "wrong");
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        logIn(login, "cmsadmin");
        assertTrue(login.isFinishing());
        shadowOf(versions).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        final ListView list = (ListView) versions.findViewById(R.id.list);
        // The adapter is set only after the reply. Two versions are listed, and the header shows
        // version 1 as current.
        settleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppDriver.screenText(versions).contains("Current Dataversion: 1"));

        // a version the server does not have is refused and nothing is reloaded
        AsyncTaskUtils.execute(new LoadDataversionTask(versions, 1001, LoadDataversionTask.Action.LOAD_SPECIFIC_DATAVERSION, "9"));
        settleUntil(() -> "Could not find requested dataversion! (9)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Could not find requested dataversion! (9)", ShadowToast.getTextOfLatestToast());
        assertFalse(versions.isFinishing());

        // Row 1 is clicked with a view the adapter builds for it. The click asks for confirmation
        // before anything is loaded.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are about to load dataversion '2'", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(versions::isFinishing);
        assertTrue(versions.isFinishing());
        Activity screen = AppDriver.next(versions);
        assertEquals(DataUpdateWaitActivity.class, screen.getClass());
        assertEquals("2", screen.getIntent().getStringExtra("com.allerio.android.EXTRA_VERSION"));
        // Each round waits 500 ms and moves to the next started screen, if there is one, until the
        // current screen's package ends in ".dashboard" or 40 rounds pass.
        for (int i = 0; i < 40 && !screen.getClass().getPackage().getName().endsWith(".dashboard"); i++) {
            AppDriver.settle(500);
            final Activity next = AppDriver.next(screen);
            screen = next == null ? screen : next;
        }
        // The loaded version is stored as the string "2" under current_data_version_0 in the
        // default preferences.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(home).getString("current_data_version_0", null));
    }
}
