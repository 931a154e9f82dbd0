package com.allerio.android.activities.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.networking.v2.MakeUnavailableActivity;
import com.allerio.android.activities.notes.NoteEditActivity;
import com.allerio.android.activities.others.SearchResultsListActivity;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.repository.AgendaItemRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The agenda as a user goes through it: from the home dashboard to the day tabs, a
 * session's details, my agenda, the category filter and the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalendarTabsActivityTest.RealActivityGroup.class, CalendarTabsActivityTest.RealTabActivity.class,
        CalendarTabsActivityTest.RealTabHost.class, CalendarTabsActivityTest.RealTabSpec.class,
        CalendarTabsActivityTest.NoSdkSandbox.class})
public class CalendarTabsActivityTest {

    // The day tabs host their screens as on a device: Robolectric's own TabActivity, TabHost and
    // TabSpec shadows start no tab content, so these empty shadows let the framework code run.

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The tab content is launched through ActivityThread, which asks this of a service Robolectric lacks. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(final Context context, final Intent intent) {
            return false;
        }
    }

    /** Leaves no agenda items or notes for the next test (the datastore outlives a test in this JVM). */
    @After
    public void clearUserStore() {
        Udm.clearLocalUserStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSessionFromTheDashboardAgendaGoesIntoMyAgendaWithItsNote() throws Exception {
        final Activity home = AppDriver.launchHome();
        final CalendarTabsActivity tabs = openAgenda(home);

        assertEquals(2, tabs.getTabWidget().getTabCount());
        final String day1 = text(tabs.getCurrentActivity());
        assertTrue(day1, day1.contains("Opening Keynote") && day1.contains("Data Without the Drama")
                && !day1.contains("Start-up Pitches"));
        // each block is marked in its own track's colour
        assertEquals("Main Stage colour", trackMark("#1F4E79"), trackMark(row(find(tabs.getCurrentActivity(), "Opening Keynote"))));
        assertEquals("Innovation colour", trackMark("#E67E22"), trackMark(row(find(tabs.getCurrentActivity(), "Robots on the Show Floor"))));
        // the options menu holds the search item its preparation collapses
        tabs.openOptionsMenu();

        click(tabs.getCurrentActivity(), "Opening Keynote");
        final SessionDetailsActivity details = (SessionDetailsActivity) AppDriver.next(tabs);
        AppDriver.settle(500);
        final String text = text(details);
        assertTrue(text, text.contains("Opening Keynote: The Connected Event") && text.contains("09:30")
                && text.contains("Main Stage") && text.contains("Dr Ada Fernandes"));

        // the session's own message is confirmed before it is added
        details.onFavouriteClick(null);
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("See you in the Auditorium!", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Added to My Agenda", awaitToast("Added to My Agenda"));
        assertTrue(details.getIsFavourite());

        details.onNoteClick(null);
        final NoteEditActivity note = (NoteEditActivity) AppDriver.next(details);
        // an empty note is not saved
        note.onCustomButton1Click(null);
        assertEquals(note.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
        ((TextView) note.findViewById(R.id.edit_body)).setText("Ask about offline sync");
        note.onCustomButton1Click(null);
        assertEquals(NoteEditActivity.RESULT_NOTE_SAVED, shadowOf(note).getResultCode());

        // feedback goes by email to the event's address, titled with the session
        details.findViewById(R.id.bottom_btn_feedback).performClick();
        final SessionFeedbackActivity feedback = (SessionFeedbackActivity) AppDriver.next(details);
        ((RatingBar) feedback.findViewById(R.id.rating)).setRating(4);
        ((EditText) feedback.findViewById(R.id.comment)).setText("Great start");
        feedback.onSendClick(null);
        final Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto:feedback@summit.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Opening Keynote: The Connected Event"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Great start"));

        // my agenda, as a list: the session alone, marked as in the agenda and noted
        tabs.onAgendaClick(null);
        final CalendarTabsActivity agenda = (CalendarTabsActivity) AppDriver.next(tabs);
        agenda.onToggleClick(null);
        final CalendarTabsActivity agendaList = (CalendarTabsActivity) AppDriver.next(agenda);
        AppDriver.settle(500);
        final String agendaText = text(agendaList.getCurrentActivity());
        assertTrue(agendaText, agendaText.contains("Opening Keynote") && !agendaText.contains("Robots on the Show Floor"));
        final View row = row(find(agendaList.getCurrentActivity(), "Opening Keynote"));
        final ImageView icon = row.findViewById(R.id.favourite_star);
        assertEquals(R.drawable.ic_action_blue_agenda_and_note, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCategoryFilterDisablesTheDaysWithoutMatches() throws Exception {
        final CalendarTabsActivity calendar = openAgenda(AppDriver.launchHome());
        calendar.onToggleClick(null);
        final CalendarTabsActivity list = (CalendarTabsActivity) AppDriver.next(calendar);

        final SessionFilterActivity filter = openFilter(list);
        final ListView categories = filter.findViewById(android.R.id.list);
        int workshop = -1;
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Workshop".equals(categories.getItemAtPosition(i))) {
                workshop = i;
            }
        }
        categories.setItemChecked(workshop, true);
        final CalendarTabsActivity filtered = (CalendarTabsActivity) returnFrom(filter, list);
        AppDriver.settle(500);

        assertFalse(filtered.getTabWidget().getChildTabViewAt(0).isEnabled());
        assertEquals(1, filtered.getTabHost().getCurrentTab());
        final String day2 = text(filtered.getCurrentActivity());
        assertTrue(day2, day2.contains("Hands-on: Building Event Apps") && !day2.contains("Start-up Pitches"));
        click(filtered.getCurrentActivity(), "Hands-on: Building Event Apps");
        final SessionDetailsActivity details = (SessionDetailsActivity) AppDriver.next(filtered);
        assertEquals(404, details.getEntityId());
    }

    @Test
    public void aSubsessionFoundByKeywordOpensWithItsSpeakerAndJoinsMyAgenda() throws Exception {
        final CalendarTabsActivity calendar = openAgenda(AppDriver.launchHome());
        calendar.onToggleClick(null);
        final CalendarTabsActivity list = (CalendarTabsActivity) AppDriver.next(calendar);

        final SessionFilterActivity filter = openFilter(list);
        ((EditText) filter.findViewById(R.id.keyword)).setText(" sync ");
        final SearchResultsListActivity results = (SearchResultsListActivity) returnFrom(filter, list);
        AppDriver.settle(1500);
        final String found = text(results);
        // the schedule's search finds sessions and subsessions only
        assertTrue(found, found.contains("Part 1: Data and Sync") && !found.contains("Edge Sync Kit"));

        click(results, "Part 1: Data and Sync");
        final SubSessionDetailsActivity details = (SubSessionDetailsActivity) AppDriver.next(results);
        AppDriver.settle(500);
        final String text = text(details);
        assertTrue(text, text.contains("Part 1: Data and Sync") && text.contains("09:30") && text.contains("Ribeiro"));

        details.onFavouriteClick(null);
        assertEquals("Added to My Agenda", awaitToast("Added to My Agenda"));

        // my agenda on the subsession's day opens it again as a subsession
        list.onAgendaClick(null);
        final CalendarTabsActivity agenda = (CalendarTabsActivity) AppDriver.next(list);
        agenda.getTabHost().setCurrentTab(1);
        click(agenda.getCurrentActivity(), "Part 1: Data and Sync");
        final Activity again = AppDriver.next(agenda);
        assertEquals(SubSessionDetailsActivity.class, again.getClass());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aSessionTheOrganisersPutInMyAgendaCannotBeRemoved() throws Exception {
        final Activity home = AppDriver.launchHome();
        final Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(3000);

        // the visitor's agenda comes from the CMS: the closing panel was booked for them
        final CalendarTabsActivity agenda = openMyAgenda(home);
        // as a list, day 1 shows the meeting they were invited to, marked with the meeting icon
        agenda.onToggleClick(null);
        final CalendarTabsActivity agendaList = (CalendarTabsActivity) AppDriver.next(agenda);
        AppDriver.settle(500);
        final ImageView status = row(find(agendaList.getCurrentActivity(), "Coffee chat")).findViewById(R.id.favourite_star);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(R.drawable.meeting, shadowOf(status.getDrawable()).getCreatedFromResId());
        agenda.getTabHost().setCurrentTab(1);
        // with meetings v2 the visitor makes time unavailable from here, on the day shown
        final View newContent = agenda.findViewById(R.id.btn_title_content_new);
        assertTrue(newContent.isShown());
        newContent.performClick();
        final Activity unavailable = AppDriver.next(agenda);
        assertEquals(MakeUnavailableActivity.class, unavailable.getClass());
        assertEquals("Day 2", unavailable.getIntent().getStringExtra(CalendarTabsActivity.DAY_ID_EXTRA));
        click(agenda.getCurrentActivity(), "Closing Panel");
        final SessionDetailsActivity details = (SessionDetailsActivity) AppDriver.next(agenda);
        assertTrue(details.getIsFavourite());

        details.onFavouriteClick(null);
        AppDriver.settle(500);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("cannot be removed from your agenda."));
        assertTrue(details.getIsFavourite());
        assertTrue(AlleRioApplication.getObjectGraph().get(AgendaItemRepository.class).isFavourited(406L));
    }

    /** Opens My Agenda from the My Event screen of the home dashboard. */
    private static CalendarTabsActivity openMyAgenda(final Activity home) {
        final Activity myEvent = openDashboardItem(home, "My Event");
        return (CalendarTabsActivity) openDashboardItem(myEvent, "My Agenda");
    }

    /** Waits for a toast to be shown (favourites are set in the background); returns the latest. */
    private static String awaitToast(final String expected) {
        for (int i = 0; i < 50 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppDriver.settle(200);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the agenda from the home dashboard, with the guest's agenda and notes empty (the
     * datastore outlives a test in this JVM).
     */
    private static CalendarTabsActivity openAgenda(final Activity home) {
        Udm.clearLocalUserStore(home);
        return (CalendarTabsActivity) openDashboardItem(home, "Agenda");
    }

    /** Clicks the item of a dashboard or menu list, returning the screen it opens. */
    private static Activity openDashboardItem(final Activity screen, final String label) {
        click(screen, label);
        final Activity next = AppDriver.next(screen);
        AppDriver.settle(500);
        return next;
    }

    private static SessionFilterActivity openFilter(final CalendarTabsActivity list) {
        assertTrue(list.onFilterClick(null));
        return (SessionFilterActivity) AppDriver.next(list);
    }

    /** Presses Done on the filter and hands its result back; returns the screen that opens. */
    private static Activity returnFrom(final SessionFilterActivity filter, final CalendarTabsActivity list) {
        filter.onDoneClick(null);
        final ShadowActivity shadow = Shadow.extract(list);
        shadow.receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        return AppDriver.next(list);
    }

    /**
     * Lays the screen out as a frame would (the driver pauses frame callbacks), so that lists
     * have their rows.
     */
    private static View layout(final Activity screen) {
        final View decor = screen.getWindow().getDecorView();
        final DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        return decor;
    }

    private static String text(final Activity screen) {
        layout(screen);
        return AppDriver.screenText(screen);
    }

    private static View find(final Activity screen, final String text) {
        return find(layout(screen), text);
    }

    /** The first shown view with the text. */
    private static View find(final View v, final String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                final View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour a calendar block's track mark (its target layer) is drawn in. */
    private static ColorFilter trackMark(final View block) {
        return ((LayerDrawable) block.getBackground()).getDrawable(1).getColorFilter();
    }

    private static ColorFilter trackMark(final String colour) {
        return new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP);
    }

    /** The list row or calendar block holding the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof AbsListView) && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the block or list row showing the text, as a tap would. */
    private static void click(final Activity screen, final String text) {
        final View found = find(screen, text);
        assertNotNull(text, found);
        final View row = row(found);
        if (row.getParent() instanceof AbsListView) {
            final AbsListView list = (AbsListView) row.getParent();
            final int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else {
            row.performClick();
        }
    }
}
