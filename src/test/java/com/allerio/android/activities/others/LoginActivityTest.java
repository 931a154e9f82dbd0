/*
 * Drives the login screen end to end under Robolectric, opening it from the home screen, from an
 * intent, or from a screen that needs a signed-in visitor. signIn fills both fields, clicks the
 * button and polls until the screen finishes or the button is enabled again. answer passes the
 * login screen's result code back to the screen that asked, through that screen's shadow. The
 * tests check toasts, result codes, stored credentials, the shared preference files, and the CMS
 * analytics records that logins() counts.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.networking.MyInboxActivity;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.security.VisitorLoginManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cms.CmsStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Signs in and runs the app until the screen closes or takes input again (at most 20 s). */
    private static void signIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The loop below treats a disabled button as a login still in progress; it stops when the
        // screen finishes (success) or the button is enabled again (failure).
        login.findViewById(R.id.login_button).performClick();
        // At most 100 rounds of 200 ms, which is 20 s. If neither condition is met, the method
        // just returns, and the caller's assertions fail instead.
        for (int i = 0; i < 100 && !login.isFinishing() && !login.findViewById(R.id.login_button).isEnabled(); i++) {
            AppDriver.settle(200);
        }
    }

    /** Hands the login screen's result to the screen that asked for it. */
    private static void answer(Activity asker, Activity login) {
        // The intent is built anew here rather than taken from the started request, and the data
        // is null, so only the result code reaches the asker.
        shadowOf(asker).receiveResult(new Intent(asker, LoginActivity.class), shadowOf(login).getResultCode(), null);
    }

    @Test
    public void visitorSignsInAfterAWrongPasswordStaysSignedInAndSignsOut() throws Exception {
        // Launching home with no one signed in leads straight to the login screen, which the next
        // two assertions check.
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(AppDriver.screenText(login).contains("Look around as a guest"));

        // A blank password is refused with the invalid-password toast and a wrong one with
        // login_failed. After both, the screen stays open and the button is usable again.
        signIn(login, "visitor@example.com", " ");
        assertEquals(login.getString(R.string.login_invalid_password), ShadowToast.getTextOfLatestToast());
        signIn(login, "visitor@example.com", "wrong");
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        // "Forgot your Password?": an empty address is refused, an address ends on the confirmation
        login.findViewById(R.id.forgot_password).performClick();
        Activity forgotten = AppDriver.next(login);
        EditText email = (EditText) forgotten.findViewById(R.id.email);
        java.util.ArrayList<View> send = new java.util.ArrayList<View>();
        // Every view whose text matches "Send" is collected, then filtered down to visible
        // Buttons, because the text search also returns views that are hidden or are not buttons.
        email.getRootView().findViewsWithText(send, "Send", View.FIND_VIEWS_WITH_TEXT);
        send.removeIf(v -> !(v instanceof Button && v.isShown()));
        send.get(0).performClick();
        // With the field empty, Send leaves an error on the field and does not send.
        assertEquals("Email address", email.getError().toString());
        email.setText("visitor@example.com");
        send.get(0).performClick();
        // Waits up to 50 rounds of 200 ms (10 s) for the request to end and the screen to close.
        for (int i = 0; i < 50 && !forgotten.isFinishing(); i++) {
            AppDriver.settle(200);
        }
        assertEquals("Check your email for a link to set a new password.", ShadowToast.getTextOfLatestToast());

        signIn(login, "visitor@example.com", "secret");
        // On success the result is LOGIN_RESULT_AUTHENTICATED. Handing it to home lets the stored
        // visitor credentials be read back.
        assertEquals(LoginActivity.LOGIN_RESULT_AUTHENTICATED, shadowOf(login).getResultCode());
        answer(home, login);
        assertEquals(1501, VisitorLoginManager.getVisitorCredentials(home).getUserId());
        // Each shared preference file is read as UTF-8 text and must contain neither the password
        // nor the address in plain form. The file name is the failure message.
        for (File prefs : new File(home.getApplicationInfo().dataDir, "shared_prefs").listFiles()) {
            String stored = new String(Files.readAllBytes(prefs.toPath()), "UTF-8");
            assertFalse(prefs.getName(), stored.contains("secret") || stored.contains("visitor@example.com"));
        }

        // Going home again opens the home screen once. With a visitor signed in, no login screen
        // follows, so next of the new home is null.
        Navigation.goHome(home);
        Activity homeAgain = AppDriver.next(home);
        assertNull(AppDriver.next(homeAgain));
        // A newly opened login screen fills the password field from the stored credentials.
        Activity again = AppDriver.open(new Intent(home, LoginActivity.class));
        assertEquals("secret", ((EditText) again.findViewById(R.id.password)).getText().toString());

        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        PreferenceActivity settings = (PreferenceActivity) AppDriver.open(myEvent,
                (AdapterView<?>) myEvent.findViewById(android.R.id.list), "Settings");
        // The sign-out row's summary ends with the signed-in address. Its listener is called
        // directly, and the dialog's positive button confirms.
        Preference signOut = settings.findPreference("sign_out");
        assertTrue(signOut.getSummary().toString().endsWith("visitor@example.com"));
        signOut.getOnPreferenceClickListener().onPreferenceClick(signOut);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a short settle, the credentials are gone and going home leads to the login screen
        // again.
        AppDriver.settle(300);
        assertNull(VisitorLoginManager.getVisitorCredentials(home));
        Navigation.goHome(home);
        assertEquals(LoginActivity.class, AppDriver.next(AppDriver.next(home)).getClass());
    }

    @Test
    public void enterOnAHardwareKeyboardSignsInOnce() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        EditText password = (EditText) login.findViewById(R.id.password);
        password.setText("secret");
        password.requestFocus();
        // The count of sign-in records before the key press, compared with the count afterwards.
        long logins = logins();

        // a key press reaches the field's editor action twice: on key down and on key up
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Waits up to 20 s for a sign-in record to appear, then 3 s more so that a duplicate
        // sign-in would also have time to arrive and break the count.
        for (int i = 0; i < 100 && logins() == logins; i++) {
            AppDriver.settle(200);
        }
        AppDriver.settle(3000);
        assertEquals(LoginActivity.LOGIN_RESULT_AUTHENTICATED, shadowOf(login).getResultCode());
        assertEquals(logins + 1, logins());
    }

    /** The sign-ins the CMS has been told of. */
    private static long logins() throws Exception {
        // Reads every analytics record in the stub CMS store and counts those whose actiontype
        // field is the string "3000".
        return AppDriver.cms().getStore().records("analytics").stream().filter(event -> "3000".equals(CmsStore.str(event, "actiontype"))).count();
    }

    @Test
    public void cmsUserSignsInWithTheServerPicker() throws Exception {
        AppDriver.cms();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The CMS user type makes the screen show the server picker, whose label the next
        // assertion looks for.
        intent.putExtra(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_CMS_USER);
        Activity login = AppDriver.open(intent);
        assertTrue(AppDriver.screenText(login).contains("Local CMS"));
        CmsLoginManager cms = CmsLoginManager.getCurrentCmsLoginManager(login);
        assertFalse(cms.isCMSUserAuthenticated());

        signIn(login, "editor@example.com", "secret");
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(cms.isCMSUserAuthenticated());
        // Only "cmsadmin" is accepted for this user. A CMS login sets CMS credentials and no
        // visitor credentials, and a new screen of the same type prefills the CMS password.
        signIn(login, "editor@example.com", "cmsadmin");
        assertEquals(LoginActivity.LOGIN_RESULT_AUTHENTICATED, shadowOf(login).getResultCode());
        assertEquals("editor@example.com", cms.getCMSUserCredentials().getUsername());
        assertNull(VisitorLoginManager.getVisitorCredentials(login));
        assertEquals("cmsadmin", ((EditText) AppDriver.open(intent).findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void guestIsAskedToSignInOnTheSecureInbox() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        // Continuing as a guest turns on guest mode and leaves home open.
        login.findViewById(R.id.label_continueAsGuest).performClick();
        answer(home, login);
        assertTrue(VisitorLoginManager.isGuestModeEnabled());
        assertFalse(home.isFinishing());

        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        AdapterView<?> list = (AdapterView<?>) myEvent.findViewById(android.R.id.list);
        // The inbox opens a login screen whose guest section is hidden. Backing out of it and
        // handing back that result finishes the inbox.
        Activity inbox = AppDriver.open(myEvent, list, "Inbox");
        login = AppDriver.next(inbox);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(View.GONE, login.findViewById(R.id.section_continoueAsGuest).getVisibility());
        login.onBackPressed();
        answer(inbox, login);
        assertTrue(inbox.isFinishing());

        // A second try signs in properly, after which the inbox reports itself authenticated.
        inbox = AppDriver.open(myEvent, list, "Inbox");
        assertEquals(MyInboxActivity.class, inbox.getClass());
        login = AppDriver.next(inbox);
        signIn(login, "visitor@example.com", "secret");
        answer(inbox, login);
        assertTrue(((GenieBaseActivity) inbox).isAuthenticated());
    }
}
