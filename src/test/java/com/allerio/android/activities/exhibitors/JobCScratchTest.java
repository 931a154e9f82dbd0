package com.allerio.android.activities.exhibitors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.allerio.android.AppDriver;
import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobCScratchTest {

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + v.getId()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static ListView findList(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE && v.isShown()) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    interface Step { void run() throws Exception; }
    static void step(String name, Step s) {
        System.out.println("=== STEP " + name);
        try { s.run(); } catch (Throwable t) { System.out.println("!!! STEP FAILED " + name); t.printStackTrace(System.out); }
    }

    static void click(ListView l, int pos) {
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
    }

    Activity home, list, details;

    @Test
    public void explore() throws Exception {
        home = AppDriver.launchHome();
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        list = AppDriver.next(home);
        AppDriver.settle(1500);
        step("details Northwind", () -> {
            ListView l = findList(list.getWindow().getDecorView());
            for (int i = 0; i < l.getCount(); i++) System.out.println("row " + i + " id " + l.getItemIdAtPosition(i));
            click(l, 2);
            details = AppDriver.next(list);
            AppDriver.settle(1500);
            System.out.println("DETAILS " + details.getClass() + "\n" + AppDriver.screenText(details));
            dump(details.getWindow().getDecorView(), "");
        });

        step("locations", () -> {
            android.database.sqlite.SQLiteDatabase db = com.ixnelio.android.db.datastore.DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
            System.out.println("exh_loc " + android.database.DatabaseUtils.dumpCursorToString(db.rawQuery("select * from exhibitors_locations", null)));
            System.out.println("locs " + android.database.DatabaseUtils.dumpCursorToString(db.rawQuery("select id,name,mapPosition_map from locations", null)));
            System.out.println("exh_vis " + android.database.DatabaseUtils.dumpCursorToString(db.rawQuery("select * from exhibitors_visitors", null)));
            System.out.println("favs " + android.database.DatabaseUtils.dumpCursorToString(db.rawQuery("select * from favouriteexhibitors", null)));
            uk.co.alt236.easycursor.EasyCursor c = com.allerio.android.AlleRioApplication.getObjectGraph().get(com.ixnelio.android.repository.ExhibitorRepository.class).getExhibitorLocations(301L);
            System.out.println("repo " + (c == null ? null : android.database.DatabaseUtils.dumpCursorToString(c)));
        });
        step("bluefin", () -> {
            shadowOf(home.getApplication()).clearNextStartedActivities();
            ListView l = findList(list.getWindow().getDecorView());
            click(l, 0);
            details = AppDriver.next(list);
            AppDriver.settle(1500);
            ViewPager vp = (ViewPager) details.findViewById(R.id.pager);
            for (int t = 0; t < vp.getAdapter().getCount(); t++) System.out.println("tab " + vp.getAdapter().getPageTitle(t));
            vp.setCurrentItem(1);
            AppDriver.settle(1500);
            System.out.println(AppDriver.screenText(details));
            ListView dl = findList(vp.getChildAt(1));
            for (int t = 0; t < vp.getChildCount(); t++) { ListView x = findList(vp.getChildAt(t)); System.out.println("child " + t + " list " + (x == null ? null : x.getCount())); }
        });
        step("fav", () -> {
            details.findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(1000);
            System.out.println("fav vis " + details.findViewById(R.id.btn_title_favourite).getVisibility() + " unfav " + details.findViewById(R.id.btn_title_unfavourite).getVisibility());
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null) System.out.println("dialog " + shadowOf(d).getMessage() + " / " + shadowOf(d).getTitle());
        });
        step("note", () -> {
            details.findViewById(R.id.bottom_btn_note).performClick();
            Intent i = shadowOf(details).getNextStartedActivity();
            System.out.println("note intent " + i + " " + (i == null ? null : i.getExtras()));
        });
        step("share", () -> {
            View s = details.findViewById(R.id.btn_title_share);
            System.out.println("share vis " + s.getVisibility());
            s.performClick();
            Intent i = shadowOf(details).getNextStartedActivity();
            System.out.println("share intent " + i + " " + (i == null ? null : i.getExtras()));
        });
        step("tabs", () -> {
            ViewPager vp = (ViewPager) details.findViewById(R.id.pager);
            System.out.println("tabs " + vp.getAdapter().getCount());
            for (int t = 0; t < vp.getAdapter().getCount(); t++) {
                vp.setCurrentItem(t);
                AppDriver.settle(800);
                System.out.println("TAB " + t + " " + vp.getAdapter().getPageTitle(t) + "\n" + AppDriver.screenText(details));
            }
        });
    }
}
