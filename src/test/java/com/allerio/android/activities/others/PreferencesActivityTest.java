/*
 * Walks from the home dashboard to the settings screen and checks its rows, the wifi row's target,
 * and the way into the developer screens through repeated taps on the version row. clickItem finds
 * a row in any AdapterView by module label, preference key or string form and clicks it, and fails
 * the test if none matches. useProoferBuild sets BuildInfo's private proofer flag by reflection on
 * the application's instance, which changes what the later taps lead to.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.AdapterView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.developer.ConfigFlagsActivity;
import com.allerio.android.activities.developer.DeveloperOptionsActivity;
import com.allerio.android.utils.help.BuildInfo;
import com.ixnelio.android.db.config.GenieMobileModule;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /** Clicks the row showing the module label, preference key or text. */
    private static void clickItem(AdapterView<?> list, String label) {
        // The first row whose text equals the label is clicked, with a null view. Later matches
        // are ignored.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            final String text = item instanceof GenieMobileModule ? ((GenieMobileModule) item).getLabel()
                    : item instanceof Preference ? ((Preference) item).getKey() : String.valueOf(item);
            if (label.equals(text)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("No row " + label);
    }

    /** Makes this run a proofer build, as its resources would (support staff may use the developer screens). */
    private static void useProoferBuild() throws Exception {
        // Reflection is used because the field is private. The value is set on the object
        // AlleRioApplication.getBuildInfo() returns.
        final Field flag = BuildInfo.class.getDeclaredField("mProoferAvailable");
        flag.setAccessible(true);
        flag.set(AlleRioApplication.getBuildInfo(), true);
    }

    @Test
    public void settingsOpenFromMyEventAndTheVersionEntryLeadsSupportToTheConfigFlags() throws Exception {
        final Activity home = AppDriver.launchHome();
        clickItem((AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        final Activity myEvent = AppDriver.next(home);
        clickItem((AdapterView<?>) myEvent.findViewById(android.R.id.list), "Settings");
        final PreferencesActivity prefs = (PreferencesActivity) AppDriver.next(myEvent);

        assertEquals("1001, Data version: 1", prefs.findPreference("current_version").getSummary());
        // nobody logged in: sign in is offered, sign out is not
        assertNotNull(prefs.findPreference("sign_in"));
        assertNull(prefs.findPreference("sign_out"));
        clickItem(prefs.getListView(), "wifi_info");
        // The wifi row starts an activity whose entity_id extra must be 104. The extra is read
        // with 0 as the default, so a missing extra fails.
        final Intent wifi = shadowOf(prefs).getNextStartedActivity();
        assertEquals(104, wifi.getLongExtra("entity_id", 0));

        // the sixth tap on the version opens the developer options, which a user build closes
        for (int i = 0; i < 5; i++) {
            clickItem(prefs.getListView(), "version_info");
        }
        // After five taps, peek (which does not consume the intent) checks that no developer
        // screen has started yet; a null intent also passes.
        final Intent last = shadowOf(prefs).peekNextStartedActivity();
        assertFalse(last != null && DeveloperOptionsActivity.class.getName().equals(last.getComponent().getClassName()));
        // The sixth tap starts DeveloperOptionsActivity, which is already finishing, because this
        // is not yet a proofer build.
        clickItem(prefs.getListView(), "version_info");
        Activity developer = AppDriver.next(prefs);
        assertEquals(DeveloperOptionsActivity.class, developer.getClass());
        assertTrue(developer.isFinishing());

        // With the proofer flag set, one more tap opens the developer screen, and this time it
        // stays open.
        useProoferBuild();
        clickItem(prefs.getListView(), "version_info");
        developer = AppDriver.next(prefs);
        assertFalse(developer.isFinishing());
        clickItem((AdapterView<?>) developer.findViewById(android.R.id.list), "Config Flags");
        final Activity flags = AppDriver.next(developer);
        assertEquals(ConfigFlagsActivity.class, flags.getClass());
        final String text = AppDriver.screenText(flags);
        // The screen text is the failure message, so a failed match shows what was rendered.
        assertTrue(text, text.contains("Namespace:            1001") && text.contains("Exhibitor Networking: true"));
    }
}
