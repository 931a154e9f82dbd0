/*
 * A Robolectric test signs in as sample visitor 1501 and sends a message to visitor 1502 through
 * the compose screen. The test first derives the credits the screen should show from the store's
 * quota and the messages already sent. It then lowers the quota on the server side to zero
 * remaining credits, checks that the send is refused with nothing stored, and raises the quota by
 * one to check that the same draft then goes out. The original quota is restored in a finally
 * block.
 */
package com.allerio.android.activities.networking.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cms.CmsStore;

@RunWith(RobolectricTestRunner.class)
public class MessageComposeV2ActivityTest {

    @Test
    public void aMessageBeyondTheVisitorsCreditsIsRefusedAndCanBeSentLater() throws Exception {
        final Activity home = AppDriver.launchHome();
        final Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // The store is read only after login completes, so the counts match what the screen will
        // see.
        waitFor(login::isFinishing);

        final CmsStore store = AppDriver.cms().getStore();
        final JsonObject alex = store.find("visitors", "1501", null);
        final List<JsonObject> messages = store.records("messages");
        // Credits left are the quota minus the messages already sent; for example, a quota of 10
        // with 3 sent must show "Message credits left: 3"… more precisely 7.
        final int sent = (int) messages.stream().filter(m -> "1501".equals(CmsStore.str(m, "fromVisitor"))).count();
        final int quota = alex.get("messageQuota").getAsInt();
        try {
            // as Jordan's profile opens it, with the credits the stand-in counts
            final Activity compose = AppDriver.open(GenieIntentFactory.getMessageComposeIntent(home, 1502, null).getIntent());
            final TextView credits = (TextView) compose.findViewById(R.id.credits);
            waitFor(() -> credits.getText().toString().equals("Message credits left: " + (quota - sent)));
            // Setting the quota equal to the sent count leaves zero credits on the server, while
            // the screen still shows the older count.
            alex.addProperty("messageQuota", sent);
            ((EditText) compose.findViewById(R.id.message_subject)).setText("Lunch?");
            ((EditText) compose.findViewById(R.id.message_body)).setText("Free at one?");
            final Button send = findSend(compose);
            send.performClick();
            // The send button is disabled while a send is in flight; once it is enabled again, the
            // refusal has come back.
            waitFor(() -> send.isEnabled());
            assertEquals("You have no message credits left.", ShadowToast.getTextOfLatestToast());
            assertEquals("You have no message credits left.", credits.getText().toString());
            assertFalse(compose.isFinishing());
            // A refused send must not add a message to the store.
            assertEquals(messages.size(), store.records("messages").size());

            // One more credit lets the same subject and body go through, adding exactly one
            // record.
            alex.addProperty("messageQuota", sent + 1);
            send.performClick();
            waitFor(compose::isFinishing);
            assertEquals("Your message has been sent.", ShadowToast.getTextOfLatestToast());
            assertEquals(messages.size() + 1, store.records("messages").size());
        } finally {
            alex.addProperty("messageQuota", quota);
        }
    }

    /**
     * This searches the whole window for views whose text contains "Send" and returns the first
     * one actually shown, because hidden views can carry the same text. It fails the test when
     * none is visible.
     */
    private static Button findSend(Activity compose) {
        final View form = compose.findViewById(R.id.message_body).getRootView();
        final java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        form.findViewsWithText(found, "Send", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return (Button) v;
            }
        }
        throw new AssertionError("No send button");
    }

    /**
     * The condition is polled up to 60 times with 250 ms settles, then asserted with one last
     * evaluation.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(250);
        }
        assertTrue(condition.getAsBoolean());
    }
}
