/*
 * Walks a signed-in visitor and a guest through the attendee list: opening profiles, favouriting,
 * messaging, requesting a meeting, reading the inbox and going offline. Screens are reached by
 * tapping menu entries (open) or list rows (pick), and each new screen comes from AppDriver.next
 * after a settle pause. The server side is the CmsStore behind AppDriver.cms(). The test checks
 * what the app posted by reading its records, and it adds an incoming reply by inserting a record
 * directly. waitFor polls a condition so the asynchronous calls have time to complete.
 */
package com.allerio.android.activities.findpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.networking.MyInboxActivity;
import com.allerio.android.activities.networking.v2.MeetingAvailability2Activity;
import com.allerio.android.activities.networking.v2.MessageComposeV2Activity;
import com.google.gson.JsonObject;
import com.ixnelio.android.db.config.GenieMobileModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cms.CmsStore;

@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

    @Test
    public void visitorMeetsAndMessagesPeopleFromTheAttendeeList() throws Exception {
        final Activity home = AppDriver.launchHome();
        login(home);
        final Activity people = open(home, "Attendees");
        final ListView list = (ListView) people.findViewById(android.R.id.list);
        // Four attendees are listed, and one of them is the signed-in visitor's own entry.
        assertEquals(4, list.getAdapter().getCount());

        // interests come under their parent groups, those of no group first under the interests title
        final Activity priya = pick(people, list, "Priya Nair");
        // interests() keeps only the text rows after the last non-text block, so this string holds
        // each heading and interest on its own line.
        assertEquals("INTERESTS\nMentoring\nBUSINESS\nStart-ups\n", interests(priya));
        final Activity me = pick(people, list, "Alex Morgan");
        assertTrue(AppDriver.screenText(me).contains("This is your profile"));
        // On one's own profile the meeting button is hidden.
        assertEquals(View.GONE, me.findViewById(R.id.bottom_btn_meeting).getVisibility());

        final Activity jordan = pick(people, list, "Jordan Lee");
        assertTrue(AppDriver.screenText(jordan).contains("Bluefin Analytics"));
        assertEquals("BUSINESS\nMarketing\nTECHNOLOGY\nData\n", interests(jordan));

        jordan.findViewById(R.id.btn_title_favourite).performClick();
        // Favouriting reaches the server asynchronously; mine looks for a favouritevisitors record
        // owned by visitor 1501 that points at visitor 1502.
        waitFor(() -> !mine("favouritevisitors", "visitor", "1502").isEmpty());

        jordan.findViewById(R.id.bottom_btn_message).performClick();
        final Activity compose = next(jordan);
        assertEquals(MessageComposeV2Activity.class, compose.getClass());
        ((EditText) compose.findViewById(R.id.message_subject)).setText("Demo on Day 2?");
        ((EditText) compose.findViewById(R.id.message_body)).setText("Could you show me the dashboards?");
        AppDriver.click(compose, "Send");
        waitFor(compose::isFinishing);
        // last returns the newest record of the entity, which is the one this send created.
        final JsonObject sent = last("messages");
        assertEquals("Demo on Day 2?", CmsStore.str(sent, "subject"));
        assertEquals("1502", CmsStore.str(sent, "toVisitor"));

        jordan.findViewById(R.id.bottom_btn_meeting).performClick();
        final Activity arrange = next(jordan);
        assertEquals(MeetingAvailability2Activity.class, arrange.getClass());
        final ListView slots = (ListView) arrange.findViewById(android.R.id.list);
        waitFor(() -> slots.getAdapter() != null);
        AppDriver.click(arrange, "Request meeting");
        // Requesting a meeting with no slot checked only shows a toast and leaves the screen open.
        assertEquals("Pick a time first.", ShadowToast.getTextOfLatestToast());
        slots.setItemChecked(0, true);
        ((EditText) arrange.findViewById(R.id.meeting_name)).setText("Dashboards");
        AppDriver.click(arrange, "Request meeting");
        waitFor(arrange::isFinishing);
        final JsonObject meeting = last("meetings");
        assertEquals("Dashboards", CmsStore.str(meeting, "name"));
        // The meeting lists both the requester (1501) and the invitee (1502), and a new request
        // has status 0.
        assertEquals("[1501,1502]", meeting.get("visitors").toString());
        assertEquals(0, meeting.get("status").getAsInt());

        final Activity myEvent = open(home, "My Event");
        final Activity contacts = open(myEvent, "My Contacts");
        assertTrue(AppDriver.screenText(contacts).contains("Jordan Lee"));
        // the inbox holds what others sent, not the message just written
        final Activity inbox = open(myEvent, "Inbox");
        assertEquals(MyInboxActivity.class, inbox.getClass());
        final String inboxText = AppDriver.screenText(inbox);
        assertTrue(inboxText, inboxText.contains("Hello from Bluefin") && !inboxText.contains("Demo on Day 2?"));
        final JsonObject reply = new JsonObject();
        reply.addProperty("subject", "Re: Demo on Day 2?");
        reply.addProperty("author", "Jordan Lee");
        reply.addProperty("timestamp", CmsStore.now());
        reply.addProperty("type", 2);
        reply.addProperty("fromVisitor", 1502);
        reply.addProperty("toVisitor", 1501);
        // Inserting the record straight into the store stands for a message sent by visitor 1502;
        // Refresh must fetch it into the inbox.
        store().insert("messages", reply);
        AppDriver.click(inbox, "Refresh");
        waitFor(() -> AppDriver.screenText(inbox).contains("Re: Demo on Day 2?"));

        // offline, a favourite still opens from what was kept of it; anyone else cannot
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The visitor favourited earlier still opens, and shows details that were kept locally.
        assertTrue(AppDriver.screenText(pick(people, list, "Jordan Lee")).contains("Product Lead"));
        // Row 0 was never favourited, so offline no screen starts and only the offline toast
        // shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0)); // Sam Carter
        assertNull(shadowOf(people).getNextStartedActivity());
        assertEquals("You are currently offline.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestIsAskedToLogInToSeeSomeone() throws Exception {
        final Activity home = AppDriver.launchHome();
        final Activity login = AppDriver.next(home);
        AppDriver.click(login, "Look around as a guest");
        AppDriver.settle(500);
        final Activity people = open(home, "Attendees");
        final ListView list = (ListView) people.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());

        // For a guest, tapping row 1 opens nothing and only shows the sign-in toast.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        AppDriver.settle(300);
        assertNull(shadowOf(people).getNextStartedActivity());
        assertEquals("You need to be signed in to display Attendee information.", ShadowToast.getTextOfLatestToast());
    }

    private static void login(Activity home) {
        final Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes once sign-in returns; the longer settle that follows lets the
        // home screen load its data.
        waitFor(login::isFinishing);
        AppDriver.settle(1500);
    }

    /** Taps the dashboard or menu entry with the given label and returns the screen it opens. */
    private static Activity open(Activity from, String label) {
        // Dashboard screens use a grid and other screens a plain list, so open works from either.
        AdapterView<?> items = (AdapterView<?>) from.findViewById(R.id.dashboard_grid_1);
        if (items == null) {
            items = (AdapterView<?>) from.findViewById(android.R.id.list);
        }
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are GenieMobileModule entries matched by exact label; if no label matches, the
            // loop falls through to the AssertionError.
            if (((GenieMobileModule) items.getAdapter().getItem(i)).getLabel().equals(label)) {
                items.performItemClick(items.getAdapter().getView(i, null, (ViewGroup) items), i, items.getAdapter().getItemId(i));
                return next(from);
            }
        }
        throw new AssertionError("No " + label);
    }

    /** Taps the row showing the given name and returns the details screen with its data shown. */
    private static Activity pick(Activity from, ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            // endsWith lets a name view that holds text before the name still match.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().endsWith(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                final Activity details = next(from);
                // The details screen fills in the name after a load, so this waits until that text
                // is non-empty.
                waitFor(() -> ((TextView) details.findViewById(R.id.visitor_name)).getText().length() > 0);
                return details;
            }
        }
        throw new AssertionError("No " + name);
    }

    private static Activity next(Activity from) {
        // Settling before and after AppDriver.next lets the click start the activity and the new
        // screen finish loading.
        AppDriver.settle(300);
        final Activity next = AppDriver.next(from);
        assertNotNull(next);
        AppDriver.settle(500);
        return next;
    }

    /** The texts after the last block of the details page (the contact details): the interests. */
    private static String interests(Activity details) {
        // The pager's first child is read as the page list. Each non-text view empties the buffer,
        // so only the TextViews after the last other view remain. For example, a contact block
        // followed by four texts yields those four lines.
        final ListView page = (ListView) ((ViewGroup) details.findViewById(R.id.pager)).getChildAt(0);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            final View v = page.getAdapter().getView(i, null, page);
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            } else {
                sb.setLength(0);
            }
        }
        return sb.toString();
    }

    private static List<JsonObject> mine(String entity, String field, String id) {
        final List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject record : store().records(entity)) {
            // Owner 1501 is the signed-in visitor, the same id that appears first in the meeting's
            // visitors list.
            if ("1501".equals(CmsStore.str(record, "owner")) && id.equals(CmsStore.str(record, field))) {
                result.add(record);
            }
        }
        return result;
    }

    private static JsonObject last(String entity) {
        final List<JsonObject> records = store().records(entity);
        // This throws an index error if the entity has no records.
        return records.get(records.size() - 1);
    }

    private static CmsStore store() {
        try {
            return AppDriver.cms().getStore();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 60 times at 250 ms, about 15 s, then asserts the condition once more so a
        // timeout fails the test.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(250);
        }
        assertTrue(condition.getAsBoolean());
    }
}
