/*
 * Robolectric tests walk the signed-in sample visitor 1501 through the meeting screens. The tests
 * accept a pending request and then cancel it with a reason, block out an agenda hour so the
 * composer stops offering those slots, and check that a meeting request is refused once the credit
 * quota hits zero. Each test edits records in the CMS test store and then checks two things: the
 * same JSON objects, and the app's local SQLite tables, which the login sync fills. The helpers
 * log in, open screens as agenda taps do, count local rows, and poll until asynchronous work
 * lands.
 */
package com.allerio.android.activities.networking.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.cms.CmsStore;

@RunWith(RobolectricTestRunner.class)
public class MeetingDetailsV2ActivityTest {

    @Test
    public void visitorAcceptsAMeetingRequestAndLaterCancelsIt() throws Exception {
        // Jordan's request to Alex, waiting for Alex as in the sample event
        final JsonObject request = store().find("meetings", "1601", null);
        // Status 0 is the pending state that shows "awaiting confirmation"; the asserts further
        // down expect 2 after accepting and 3 after cancelling.
        request.addProperty("status", 0);
        final JsonArray approved = new JsonArray();
        approved.add(1502);
        request.add("approvedVisitors", approved);
        final Activity home = loggedInHome();
        waitFor(() -> count("meetings", "id=1601 AND status=0") == 1);

        final Activity details = openScheduleItem(home, SessionHelper.ScheduleItemType.MEETING, 1601);
        final String text = AppDriver.screenText(details);
        // The whole screen text is the failure message, so a failed check shows what was actually
        // displayed.
        assertTrue(text, text.contains("Coffee chat") && text.contains("Jordan Lee") && text.contains("Expo Hall")
                && text.contains("This meeting is awaiting confirmation."));
        AppDriver.click(details, "Accept");
        // Accepting goes through the server before the screen closes, so the test polls instead of
        // checking at once.
        waitFor(details::isFinishing);
        assertEquals("The meeting has been accepted.", ShadowToast.getTextOfLatestToast());
        // These checks read the same JsonObject the store holds, so they see the server-side
        // change without another lookup.
        assertEquals(2, request.get("status").getAsInt());
        assertEquals("[1502,1501]", request.get("approvedVisitors").toString());

        // A fresh details screen is opened so the confirmed state is read from the updated data
        // rather than from the closed screen.
        final Activity confirmed = openScheduleItem(home, SessionHelper.ScheduleItemType.MEETING, 1601);
        assertTrue(AppDriver.screenText(confirmed).contains("This meeting is confirmed."));
        // Once a meeting is confirmed there is nothing to accept, and the reason box stays hidden
        // until "Cancel meeting" is tapped.
        assertFalse(confirmed.findViewById(R.id.accept_button).isShown());
        assertFalse(confirmed.findViewById(R.id.meeting_cancelation_reason).isShown());
        // Tapping "Cancel meeting" reveals the reason box; "Send" then posts the reason as
        // cancelComment.
        AppDriver.click(confirmed, "Cancel meeting");
        ((EditText) confirmed.findViewById(R.id.meeting_cancelation_reason)).setText("Flight moved");
        AppDriver.click(confirmed, "Send");
        waitFor(confirmed::isFinishing);
        assertEquals(3, request.get("status").getAsInt());
        assertEquals("Flight moved", CmsStore.str(request, "cancelComment"));
        // The cancel must also reach the local table, not just the server record.
        assertEquals(1, count("meetings", "id=1601 AND status=3"));
    }

    @Test
    public void timesMadeUnavailableAreNotOfferedForMeetings() throws Exception {
        final Activity home = loggedInHome();
        // as the agenda's "New" button opens it, on the day shown
        final Intent intent = new Intent(home, MakeUnavailableActivity.class);
        // The day label sent with the screen decides which date the new block belongs to; the slot
        // strings below show it as Monday, 1 March 2027.
        intent.putExtra("day_id", "Day 1");
        final Activity unavailable = AppDriver.open(intent);
        ((EditText) unavailable.findViewById(R.id.name)).setText("Stand duty");
        ((EditText) unavailable.findViewById(R.id.start)).setText("13:00");
        ((EditText) unavailable.findViewById(R.id.end)).setText("12:00");
        AppDriver.click(unavailable, "Save");
        // An end time (12:00) before the start time (13:00) is refused with this toast, and the
        // screen stays open for a correction.
        assertEquals("Type the times as HH:mm, the start before the end.", ShadowToast.getTextOfLatestToast());
        assertFalse(unavailable.isFinishing());
        ((EditText) unavailable.findViewById(R.id.end)).setText("14:00");
        AppDriver.click(unavailable, "Save");
        waitFor(unavailable::isFinishing);
        // The saved block is found by its type and name so it can be reopened by id later.
        final long id = DatabaseUtils.longForQuery(DataStoreSingleton.getInstance(home).getDB().getReadableDatabase(),
                "SELECT id FROM agendaitems WHERE type='adhoc' AND name='Stand duty'", null);

        final String slots = slotsWithJordan(home);
        // Slots are half an hour long. The 13:00 and 13:30 slots fall inside the 13:00–14:00 block
        // and vanish, while the slots ending at 13:00 and starting at 14:00 stay offered.
        assertFalse(slots, slots.contains("Monday, 1 March 2027  13:00") || slots.contains("Monday, 1 March 2027  13:30"));
        assertTrue(slots, slots.contains("Monday, 1 March 2027  12:30 - 13:00") && slots.contains("Monday, 1 March 2027  14:00 - 14:30"));

        // from the agenda the item opens again to be changed or removed
        final Activity change = openScheduleItem(home, SessionHelper.ScheduleItemType.ADHOC, id);
        assertEquals("13:00", ((TextView) change.findViewById(R.id.start)).getText().toString());
        assertEquals("14:00", ((TextView) change.findViewById(R.id.end)).getText().toString());
        // Deleting from the reopened block must remove the local row and free the 13:00 slot
        // again.
        change.findViewById(R.id.delete_button).performClick();
        waitFor(change::isFinishing);
        assertEquals(0, count("agendaitems", "id=" + id));
        assertTrue(slotsWithJordan(home).contains("Monday, 1 March 2027  13:00 - 13:30"));
    }

    @Test
    public void aMeetingRequestWithNoCreditsLeftShowsTheEventsLabel() throws Exception {
        final Activity home = loggedInHome();
        // The quota is saved first so the finally block can put it back even when an assertion
        // fails.
        final JsonObject alex = store().find("visitors", "1501", null);
        final int quota = alex.get("meetingQuota").getAsInt();
        alex.addProperty("meetingQuota", 1);
        try {
            // This opens the composer for visitor 1502 directly, as the profile would.
            final Activity arrange = AppDriver.open(GenieIntentFactory.getMeetingComposeIntent(home, 1502, 0, null).getIntent());
            final ListView list = (ListView) arrange.findViewById(android.R.id.list);
            // The slot list loads asynchronously, so the credits label is read only after the
            // adapter is set.
            waitFor(() -> list.getAdapter() != null);
            final TextView credits = (TextView) arrange.findViewById(R.id.credits);
            assertEquals("Meeting credits left: 1", credits.getText().toString());

            // the quota is used up meanwhile
            alex.addProperty("meetingQuota", 0);
            // The first slot is ticked so that the request is complete and only the quota can stop
            // it.
            list.setItemChecked(0, true);
            // The meeting count before the tap proves later that no record was added.
            final long meetings = store().records("meetings").size();
            ShadowToast.reset();
            AppDriver.click(arrange, "Request meeting");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("You have no meeting credits left.", ShadowToast.getTextOfLatestToast());
            // The credits label itself switches to the refusal text.
            assertEquals("You have no meeting credits left.", credits.getText().toString());
            assertFalse(arrange.isFinishing());
            assertEquals(meetings, store().records("meetings").size());
        } finally {
            alex.addProperty("meetingQuota", quota);
        }
    }

    /**
     * This opens the meeting composer for visitor 1502, waits for its adapter, and joins each
     * slot's toString() with newlines, so callers can test slots with contains.
     */
    private static String slotsWithJordan(Activity home) {
        final Activity arrange = AppDriver.open(GenieIntentFactory.getMeetingComposeIntent(home, 1502, 0, null).getIntent());
        final ListView list = (ListView) arrange.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(list.getAdapter().getItem(i)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Launching home brings up the login screen as the next activity. The test signs in, waits for
     * that screen to finish, and settles 1000 ms so the sync can begin. It returns home, not the
     * login screen.
     */
    private static Activity loggedInHome() throws IOException {
        final Activity home = AppDriver.launchHome();
        final Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        AppDriver.settle(1000);
        return home;
    }

    /** As a tap on the item in the agenda does. */
    private static Activity openScheduleItem(Activity home, SessionHelper.ScheduleItemType type, long id) {
        // The helper starts the screen from home as an agenda tap would, then picks up that
        // started activity and lets it load for 300 ms.
        SessionHelper.onScheduleItemClick(home, type, id);
        final Activity screen = AppDriver.next(home);
        assertNotNull(screen);
        AppDriver.settle(300);
        return screen;
    }

    /**
     * This counts local rows matching a raw SQL where clause, reading through the application-wide
     * datastore rather than an activity.
     */
    private static long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(DataStoreSingleton.getInstance(RuntimeEnvironment.getApplication())
                .getDB().getReadableDatabase(), table, where);
    }

    private static CmsStore store() throws IOException {
        return AppDriver.cms().getStore();
    }

    /**
     * The condition is checked up to 60 times with 250 ms settles in between, then evaluated once
     * more inside the assert. It must therefore be a pure check that can run repeatedly.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(250);
        }
        assertTrue(condition.getAsBoolean());
    }
}
