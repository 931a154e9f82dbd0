/*
 * Checks the forgot-password path of a secure event whose password reset is turned off. The test
 * writes a changed copy of the bundled config into the "app_config" preference and forces the data
 * store to reparse it. The @After method removes that preference and reparses again, so later
 * tests in the same process see the bundled config.
 */
package com.allerio.android.activities.multievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolderPageActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void restoreBundledConfig() {
        // the parsed config outlives the test in the process: read the bundled one again
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("app_config").commit();
        DataStoreSingleton.getInstance(mContext).getConfig(mContext, true);
    }

    @Test
    public void aSecureEventWithoutPasswordResetsShowsItsMessageInsteadOfTheForm() throws Exception {
        // The bundled config at index 0 is parsed, two setup flags are changed, and the result is
        // stored back as a string.
        final JSONObject json = new JSONObject(AppConfig.getLocalConfigJSON(mContext, 0));
        json.getJSONObject("setup").put("enableForgottenPassword", false).put("isSecureApp", true);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("app_config", json.toString()).commit();
        // The true argument forces the data store to read the config again rather than keep the
        // one it already parsed.
        DataStoreSingleton.getInstance(mContext).getConfig(mContext, true);

        final Activity login = AppDriver.open(new Intent(mContext, LoginActivity.class));
        // With reset turned off, the forgot-password link opens a holder page instead of the reset
        // form.
        login.findViewById(R.id.forgot_password).performClick();
        final Activity holder = AppDriver.next(login);
        assertEquals(HolderPageActivity.class, holder.getClass());
        // the event sets no text of its own, so the default one shows
        assertEquals("Please contact the event organiser to reset your password.",
                shadowOf((WebView) holder.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data);
        // a secure app lets its holder pages through without asking for a login
        assertNull(shadowOf(holder).peekNextStartedActivity());
    }
}
