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
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    /** The launcher's home, with the offered login answered as a guest or as the sample visitor. */
    private static Activity home(boolean asVisitor) throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        if (asVisitor) {
            ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            // signed in, and the visitor's notes fetched by the sync the login starts
            await(() -> DataStoreSingleton.getInstance(home).getDB().getNotes().getNoteId("exhibitors", 301) > 0);
        } else {
            login.findViewById(R.id.label_continueAsGuest).performClick();
        }
        shadowOf(home).receiveResult(new Intent(home, LoginActivity.class), shadowOf(login).getResultCode(), null);
        return home;
    }

    /** Runs the app until the condition holds, for at most 20 s. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppDriver.settle(200);
        }
    }

    /** Dashboard -> My Event -> My Notes. */
    private static Activity myNotes(Activity home) {
        Activity myEvent = open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        return open(myEvent, (AdapterView<?>) myEvent.findViewById(android.R.id.list), "My Notes");
    }

    private static Activity open(Activity from, AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((GenieMobileModule) list.getAdapter().getItem(i)).getLabel())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return AppDriver.next(from);
            }
        }
        throw new AssertionError("No " + label);
    }

    private static String rowText(Activity notes, int id) {
        ListView rows = (ListView) notes.findViewById(android.R.id.list);
        View row = rows.getAdapter().getView(0, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String serverNote() {
        try {
            for (JsonObject note : AppDriver.cms().getStore().records("notes")) {
                if (note.get("owner").getAsLong() == 1501 && note.get("relatedExhibitor").getAsLong() == 301) {
                    return note.get("note").getAsString();
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @Test
    public void visitorEditsTheNoteKeptOnTheServer() throws Exception {
        Activity notes = myNotes(home(true));
        ListView rows = (ListView) notes.findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Northwind Robotics", rowText(notes, R.id.name));
        assertEquals(serverNote(), rowText(notes, R.id.description));

        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        Activity edit = AppDriver.next(notes);
        assertEquals("Northwind Robotics", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        TextView body = (TextView) edit.findViewById(R.id.edit_body);
        body.setText("");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        assertEquals(edit.getString(R.string.note_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        body.setText("Ask about robot rental and delivery.");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        assertEquals(NoteEditActivity.RESULT_NOTE_SAVED, shadowOf(edit).getResultCode());
        await(() -> "Ask about robot rental and delivery.".equals(serverNote()));
        assertEquals("Ask about robot rental and delivery.", serverNote());
        assertEquals("Ask about robot rental and delivery.", rowText(AppDriver.open(notes.getIntent()), R.id.description));
    }

    @Test
    public void guestAddsANoteFromDetailsAndDiscardsIt() throws Exception {
        Activity home = home(false);
        Activity details = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 302, null).getIntent());
        details.findViewById(R.id.bottom_btn_note).performClick();
        Activity edit = AppDriver.open(shadowOf(details).getNextStartedActivityForResult().intent);
        assertEquals("Bluefin Analytics", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        ((TextView) edit.findViewById(R.id.edit_body)).setText("Ask Bluefin for a demo.");
        edit.findViewById(R.id.bottom_btn_custom1).performClick();
        assertEquals(NoteEditActivity.RESULT_NOTE_SAVED, shadowOf(edit).getResultCode());

        Activity notes = myNotes(home);
        assertEquals("Ask Bluefin for a demo.", rowText(notes, R.id.description));
        ListView rows = (ListView) notes.findViewById(android.R.id.list);
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        edit = AppDriver.next(notes);
        assertEquals("Ask Bluefin for a demo.", ((TextView) edit.findViewById(R.id.edit_body)).getText().toString());
        edit.findViewById(R.id.bottom_btn_custom2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(300);
        assertEquals(NoteEditActivity.RESULT_NOTE_DISCARDED, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertEquals(0, ((ListView) AppDriver.open(notes.getIntent()).findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
