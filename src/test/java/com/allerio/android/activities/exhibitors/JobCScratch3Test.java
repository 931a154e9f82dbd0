package com.allerio.android.activities.exhibitors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobCScratch3Test {

    static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) return (ListView) v;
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
    static String q(String sql) {
        return DatabaseUtils.dumpCursorToString(DataStoreSingleton.getInstance(RuntimeEnvironment.getApplication()).getDB().getReadableDatabase().rawQuery(sql, null));
    }

    Activity home, a, b, my;

    Activity myEvent(int item) {
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        grid.performItemClick(grid.getChildAt(7), 7, grid.getAdapter().getItemId(7));
        my = AppDriver.next(home);
        AppDriver.settle(300);
        click(findList(my.getWindow().getDecorView()), item);
        Activity r = AppDriver.next(my);
        AppDriver.settle(800);
        return r;
    }

    @Test
    public void explore() throws Exception {
        home = AppDriver.launchHome();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        step("fav", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorDetailsActivity.class).putExtra("entity_id", 301L));
            a.findViewById(R.id.btn_title_favourite).performClick();
            AppDriver.settle(1000);
            System.out.println(q("select * from favouriteexhibitors"));
            b = myEvent(1);
            System.out.println("MYPARTNERS " + b.getClass() + "\n" + AppDriver.screenText(b));
            a.findViewById(R.id.btn_title_unfavourite).performClick();
            AppDriver.settle(1000);
            System.out.println(q("select * from favouriteexhibitors"));
        });
        step("share", () -> {
            shadowOf(home.getApplication()).clearNextStartedActivities();
            a.findViewById(R.id.btn_title_share).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            System.out.println("share " + i + " " + (i == null ? null : i.getExtras()));
        });
        step("filter", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class));
            AppDriver.settle(500);
            ((EditText) a.findViewById(R.id.keyword_search)).setText("  north ");
            AppDriver.settle(800);
            System.out.println(AppDriver.screenText(a));
            ((EditText) a.findViewById(R.id.keyword_search)).setText("zzz");
            AppDriver.settle(800);
            System.out.println(AppDriver.screenText(a));
        });
        step("mydownloads", () -> {
            b = myEvent(5);
            System.out.println("MYDL " + b.getClass() + "\n" + AppDriver.screenText(b));
        });
        step("product feedback", () -> {
            a = AppDriver.open(new Intent(home, com.allerio.android.activities.products.ProductDetailsActivity.class).putExtra("entity_id", 351L));
            System.out.println("feedback vis " + a.findViewById(R.id.bottom_btn_feedback).getVisibility());
            a.findViewById(R.id.bottom_btn_feedback).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            System.out.println("fb " + i + " " + (i == null ? null : i.getExtras()));
        });
    }
}
