package com.allerio.android.activities.findpeople;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.networking.v2.*;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobDExploreTest {

    static void p(String s) { System.out.println("JOBD " + String.valueOf(s).replace("\n", " | ")); }

    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        p(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static Activity clickName(Activity a, String name) {
        GridView g = (GridView) a.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < g.getAdapter().getCount(); i++) if (((com.ixnelio.android.db.config.GenieMobileModule) g.getAdapter().getItem(i)).getLabel().contains(name)) return click(a, i);
        p("items: " + g.getAdapter().getCount()); for (int i = 0; i < g.getAdapter().getCount(); i++) p(" " + ((com.ixnelio.android.db.config.GenieMobileModule) g.getAdapter().getItem(i)).getLabel());
        return null;
    }

    static Activity listClick(Activity a, String name) {
        ListView l = (ListView) a.findViewById(android.R.id.list);
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (((com.ixnelio.android.db.config.GenieMobileModule) l.getAdapter().getItem(i)).getLabel().contains(name)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
                return after(a);
            }
        return null;
    }

    static Activity click(Activity a, int pos) {
        GridView g = (GridView) a.findViewById(R.id.dashboard_grid_1);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, g.getAdapter().getItemId(pos));
        return after(a);
    }

    static void waitFor(java.util.function.BooleanSupplier c) {
        for (int i = 0; i < 60 && !c.getAsBoolean(); i++) AppDriver.settle(500);
    }

    static Activity after(Activity a) {
        AppDriver.settle(800);
        Activity n = AppDriver.next(a);
        p("opened " + (n == null ? null : n.getClass().getName()) + " toast=" + ShadowToast.getTextOfLatestToast());
        if (n != null) { AppDriver.settle(1500); p(AppDriver.screenText(n)); p("toast " + ShadowToast.getTextOfLatestToast()); }
        return n;
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(3000);
        Activity people = click(home, 2);
        ListView lv = (ListView) people.findViewById(android.R.id.list);
        p("count " + lv.getAdapter().getCount());
        Activity jordan = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
            Activity n = after(people);
            if (i == 1) { jordan = n; }
        }
        p("meeting btn vis " + jordan.findViewById(R.id.bottom_btn_meeting).getVisibility() + " msg " + jordan.findViewById(R.id.bottom_btn_message).getVisibility());
        ((VisitorDetailsActivity) jordan).onMeetingClick(null);
        Activity avail = after(jordan);
        if (avail != null) {
            ListView slots = (ListView) avail.findViewById(android.R.id.list);
            waitFor(() -> slots.getAdapter() != null);
            p("slots " + slots.getAdapter().getCount());
            ((MeetingAvailability2Activity) avail).onArrangeClick(new View(avail));
            p("no pick toast " + ShadowToast.getTextOfLatestToast());
            slots.setItemChecked(1, true);
            ((EditText) avail.findViewById(R.id.meeting_name)).setText("Talk data");
            ((MeetingAvailability2Activity) avail).onArrangeClick(new View(avail));
            waitFor(() -> avail.isFinishing());
            p("arranged toast " + ShadowToast.getTextOfLatestToast() + " finishing " + avail.isFinishing());
            p("store meetings " + AppDriver.cms().getStore().records("meetings"));
        }
        ((VisitorDetailsActivity) jordan).onMessageClick(null);
        Activity compose = after(jordan);
        if (compose != null) {
            ((EditText) compose.findViewById(R.id.message_subject)).setText("Hi");
            ((EditText) compose.findViewById(R.id.message_body)).setText("See you");
            ((MessageComposeV2Activity) compose).onSendClick(new View(compose));
            waitFor(() -> compose.isFinishing());
            p("sent toast " + ShadowToast.getTextOfLatestToast() + " finishing " + compose.isFinishing());
        }
        // favourite
        ((VisitorDetailsActivity) jordan).onFavouriteClick(jordan.findViewById(R.id.btn_title_favourite));
        AppDriver.settle(1500);
        Activity myEvent = clickName(home, "My Event");
        Activity favs = listClick(myEvent, "Contacts");
        p("contacts " + ((ListView) favs.findViewById(android.R.id.list)).getAdapter().getCount());
        Activity inbox = listClick(myEvent, "Inbox");
        if (inbox != null) {
            ListView il = (ListView) inbox.findViewById(android.R.id.list);
            p("inbox count " + il.getAdapter().getCount());
            il.performItemClick(il.getAdapter().getView(0, null, il), 0, il.getAdapter().getItemId(0));
            Activity msg = after(inbox);
        }
        android.content.Intent ui = new android.content.Intent(home, MakeUnavailableActivity.class);
        ui.putExtra("day_id", "Day 1");
        Activity un = AppDriver.open(ui);
        p("unavail: " + AppDriver.screenText(un));
        ((EditText) un.findViewById(R.id.name)).setText("Lunch");
        ((EditText) un.findViewById(R.id.start)).setText("13:00");
        ((EditText) un.findViewById(R.id.end)).setText("12:00");
        ((MakeUnavailableActivity) un).onSaveClick(null);
        p("bad time toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) un.findViewById(R.id.end)).setText("14:00");
        ((MakeUnavailableActivity) un).onSaveClick(null);
        waitFor(() -> un.isFinishing());
        p("unavail saved " + un.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
        p("store agenda " + AppDriver.cms().getStore().records("agendaitems"));
        android.database.Cursor cc = com.ixnelio.android.db.datastore.DataStoreSingleton.getInstance(home).getDB().getReadableDatabase().rawQuery("select id, name, type, eventDay, runningTime_from, runningTime_to from agendaitems", null);
        while (cc.moveToNext()) p("db agenda " + cc.getLong(0) + " " + cc.getString(1) + " " + cc.getString(2) + " " + cc.getString(3) + " " + cc.getString(4) + " " + cc.getString(5));
        ((VisitorDetailsActivity) jordan).onMeetingClick(null);
        Activity avail2 = after(jordan);
        ListView slots2 = (ListView) avail2.findViewById(android.R.id.list);
        waitFor(() -> slots2.getAdapter() != null);
        for (int i = 0; i < slots2.getAdapter().getCount(); i++) p("slot " + slots2.getAdapter().getItem(i));
        Bundle b = new Bundle();
        android.content.Intent mi = GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.MEETING, 1601, b).getIntent();
        Activity md = AppDriver.open(mi);
        AppDriver.settle(1000);
        p("meeting details: " + AppDriver.screenText(md));
        p("accept vis " + md.findViewById(R.id.accept_button).getVisibility() + " cancel vis " + md.findViewById(R.id.cancel_button).getVisibility());
        ((MeetingDetailsV2Activity) md).onAcceptClick(null);
        waitFor(() -> md.isFinishing());
        p("accept toast " + ShadowToast.getTextOfLatestToast() + " finishing " + md.isFinishing());
        p("store meetings " + AppDriver.cms().getStore().records("meetings"));
        Activity md2 = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.MEETING, 1601, new Bundle()).getIntent());
        p("meeting details2: " + AppDriver.screenText(md2));
        p("accept vis " + md2.findViewById(R.id.accept_button).getVisibility() + " cancel vis " + md2.findViewById(R.id.cancel_button).getVisibility());
        ((MeetingDetailsV2Activity) md2).onCancelClick(md2.findViewById(R.id.cancel_button));
        ((EditText) md2.findViewById(R.id.meeting_cancelation_reason)).setText("Clash");
        ((MeetingDetailsV2Activity) md2).onConfirmCancelClick(null);
        waitFor(() -> md2.isFinishing());
        p("cancel toast " + ShadowToast.getTextOfLatestToast() + " finishing " + md2.isFinishing());
        p("store meetings " + AppDriver.cms().getStore().records("meetings"));
        android.database.Cursor mc = com.ixnelio.android.db.datastore.DataStoreSingleton.getInstance(home).getDB().getReadableDatabase().rawQuery("select * from meetings", null);
        p(android.database.DatabaseUtils.dumpCursorToString(mc));
    }
}
