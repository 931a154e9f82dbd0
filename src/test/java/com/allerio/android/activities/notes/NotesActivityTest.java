/*
 * Robolectric tests cover notes on exhibitors, taken through My Event and My Notes. As the
 * signed-in visitor, a note synced from the server is opened, an empty save is refused, and an
 * edit is saved and polled until it reaches the store. As a guest, a note is added from an
 * exhibitor's details screen and then discarded through a confirmation dialog. The helpers start
 * home, answer the login screen, read the notes list by building each row, and look up the
 * visitor's note for exhibitor 301 in the CMS store.
 */
package com.allerio.android.activities.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.google.gson.JsonObject;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    /** The launcher's home, the offered login answered as a guest or as the sample visitor. */
    private static Activity home(boolean asVisitor) throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        // The visitor path waits for the login sync; the guest path needs no data from the server.
        if (asVisitor) {
            ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            // until the sync the login starts has fetched the visitor's note
            for (int i = 0; i < 100 && DataStoreSingleton.getInstance(home).getDB().getNotes().getNoteId("exhibitors", 301) < 0; i++) {
                // A negative note id means the local table does not yet hold the visitor's note
                // for exhibitor 301. Polling is capped at 100 rounds of 200 ms.
                AppDriver.settle(200);
            }
        } else {
            login.findViewById(R.id.label_continueAsGuest).performClick();
        }
        // The login screen's result code is handed back to home, as the framework would deliver it
        // when the login closes, so home reacts to the login outcome.
        shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), shadowOf(login).getResultCode(), null);
        return home;
    }

    /** Dashboard -> My Event -> My Notes. */
    private static Activity myNotes(Activity home) {
        // The tiles are opened by their labels, first on the dashboard grid and then in the My
        // Event list.
        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        return AppDriver.open(myEvent, (AdapterView<?>) myEvent.findViewById(android.R.id.list), "My Notes");
    }

    /** The note text of the row named name, or null without one; with open, that note opens. */
    private static String note(Activity notes, String name, boolean open) {
        ListView rows = (ListView) notes.findViewById(android.R.id.list);
        // Each row view is built from the adapter with no recycled view, so its name and
        // description labels can be read even when the row is off screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                if (open) {
                    // The click passes the built row, so the list's item-click handler opens that
                    // note's editor.
                    rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                }
                return ((TextView) row.findViewById(R.id.description)).getText().toString();
            }
        }
        // Null tells callers that no row carries that name, which the discard test relies on.
        return null;
    }

    /**
     * This returns the text of the first store note owned by 1501 about exhibitor 301, or null
     * when there is none.
     */
    private static String serverNote() throws Exception {
        for (JsonObject note : AppDriver.cms().getStore().records("notes")) {
            if (note.get("owner").getAsLong() == 1501 && note.get("relatedExhibitor").getAsLong() == 301) {
                return note.get("note").getAsString();
            }
        }
        return null;
    }

    @Test
    public void visitorEditsTheNoteKeptOnTheServer() throws Exception {
        Activity notes = myNotes(home(true));
        // The list must show the server's text, which proves the sync brought the note down. The
        // open flag starts the editor.
        assertEquals(serverNote(), note(notes, "Northwind Robotics", true));
        Activity edit = AppDriver.next(notes);
        TextView body = (TextView) edit.findViewById(R.id.edit_body);
        // An empty body is refused with the note_empty toast, and the editor stays open.
        body.setText("");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        assertEquals(edit.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        body.setText("Ask about robot rental and delivery.");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        // A save sets the RESULT_NOTE_SAVED code before the upload finishes, so the server text is
        // polled below.
        assertEquals(NoteEditActivity.RESULT_NOTE_SAVED, shadowOf(edit).getResultCode());
        for (int i = 0; i < 100 && !"Ask about robot rental and delivery.".equals(serverNote()); i++) {
            AppDriver.settle(200);
        }
        assertEquals("Ask about robot rental and delivery.", serverNote());
        // Notes is reopened from its own intent so the row is read from a freshly loaded list.
        assertEquals("Ask about robot rental and delivery.", note(AppDriver.open(notes.getIntent()), "Northwind Robotics", false));
    }

    @Test
    public void guestAddsANoteFromDetailsAndDiscardsIt() throws Exception {
        Activity home = home(false);
        // Details for exhibitor 302 is opened directly as a guest.
        Activity details = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 302, null).getIntent());
        details.findViewById(R.id.bottom_btn_note).performClick();
        // The note button starts the editor for a result; the recorded intent is opened to drive
        // it.
        Activity edit = AppDriver.open(shadowOf(details).getNextStartedActivityForResult().intent);
        // The editor is titled with the exhibitor the note belongs to.
        assertEquals("Bluefin Analytics", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        ((TextView) edit.findViewById(R.id.edit_body)).setText("Ask Bluefin for a demo.");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        assertEquals(NoteEditActivity.RESULT_NOTE_SAVED, shadowOf(edit).getResultCode());

        // Even as a guest, the saved note appears in My Notes.
        Activity notes = myNotes(home);
        assertEquals("Ask Bluefin for a demo.", note(notes, "Bluefin Analytics", true));
        edit = AppDriver.next(notes);
        assertEquals("Ask Bluefin for a demo.", ((TextView) edit.findViewById(R.id.edit_body)).getText().toString());
        // Discarding asks for confirmation; the dialog's positive button confirms it.
        edit.findViewById(R.id.bottom_btn_custom2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
        assertEquals(NoteEditActivity.RESULT_NOTE_DISCARDED, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        // After the discard, a fresh list has no row for that exhibitor.
        assertEquals(null, note(AppDriver.open(notes.getIntent()), "Bluefin Analytics", false));
    }
}
