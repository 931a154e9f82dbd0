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
public class JobCScratch2Test {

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

    Activity home, a, b;

    @Test
    public void explore() throws Exception {
        home = AppDriver.launchHome();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        step("download", () -> {
            Intent i = new Intent(home, com.allerio.android.activities.downloads.DownloadableDetailsActivity.class).putExtra("entity_id", 602L);
            a = AppDriver.open(i);
            AppDriver.settle(500);
            System.out.println(AppDriver.screenText(a));
            ListView l = findList(a.getWindow().getDecorView());
            l.getAdapter().getView(0, null, l).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog items " + java.util.Arrays.toString(shadowOf(d).getItems()));
            shadowOf(d).clickOnItem(0);
            AppDriver.settle(3000);
            AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog2 items " + (d2 == d ? "same" : java.util.Arrays.toString(shadowOf(d2).getItems())) + " toast " + ShadowToast.getTextOfLatestToast());
            System.out.println(q("select * from favouritedownloadables"));
            shadowOf(d2).clickOnItem(0);
            System.out.println("open intent " + shadowOf(a).getNextStartedActivity());
        });
        step("mydownloads", () -> {
            GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
            for (int k = 0; k < grid.getAdapter().getCount(); k++) System.out.println("module " + k + " " + ((com.ixnelio.android.db.config.GenieMobileModule) grid.getAdapter().getItem(k)).getWidget());
            grid.performItemClick(grid.getChildAt(7), 7, grid.getAdapter().getItemId(7));
            Activity my = AppDriver.next(home);
            AppDriver.settle(500);
            System.out.println("MY " + my.getClass() + "\n" + AppDriver.screenText(my));
            GridView g2 = (GridView) my.findViewById(R.id.dashboard_grid_1);
            if (g2 != null) {
                g2.performItemClick(g2.getChildAt(5), 5, g2.getAdapter().getItemId(5));
            }
            b = AppDriver.next(my);
            AppDriver.settle(500);
            System.out.println("MYDL " + b.getClass() + "\n" + AppDriver.screenText(b));
            ListView l = findList(b.getWindow().getDecorView());
            click(l, 0);
            Activity det = AppDriver.next(b);
            System.out.println("DL DET " + det.getClass() + "\n" + AppDriver.screenText(det));
            ListView l2 = findList(det.getWindow().getDecorView());
            l2.getAdapter().getView(0, null, l2).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("dialog items " + java.util.Arrays.toString(shadowOf(d).getItems()));
            shadowOf(d).clickOnItem(2);
            AppDriver.settle(500);
            System.out.println(q("select * from favouritedownloadables"));
        });
        step("tabs", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorDetailsActivity.class).putExtra("entity_id", 301L));
            AppDriver.settle(500);
            ViewPager vp = (ViewPager) a.findViewById(R.id.pager);
            for (int t = 0; t < vp.getAdapter().getCount(); t++) System.out.println("tab " + vp.getAdapter().getPageTitle(t));
            for (int t = 1; t <= 2; t++) {
                vp.setCurrentItem(t);
                AppDriver.settle(1000);
                ListView l = null;
                for (int c = 0; c < vp.getChildCount(); c++) { ListView x = findList(vp.getChildAt(c)); if (x != null && x.getAdapter() != null && x.getCount() > 0) System.out.println("child " + c + " count " + x.getCount()); }
            }
            System.out.println(AppDriver.screenText(a));
        });
        step("exlist plain", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class));
            AppDriver.settle(1000);
            System.out.println(AppDriver.screenText(a));
        });
        step("exlist featured", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class).putExtra("is_featured", true));
            AppDriver.settle(1000);
            System.out.println(AppDriver.screenText(a));
        });
        step("exlist fav", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class).putExtra("is_favorite", true));
            AppDriver.settle(1000);
            System.out.println(AppDriver.screenText(a));
        });
        step("exlist route", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class).putExtra("route_result", 1)
                    .putExtra("extra_hide_exhibitors_without_locations", true).putExtra("expanded_location", true));
            AppDriver.settle(1000);
            System.out.println(AppDriver.screenText(a));
            ListView l = findList(a.getWindow().getDecorView());
            click(l, 0);
            System.out.println("result " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getExtras());
        });
        step("exlist click", () -> {
            a = AppDriver.open(new Intent(home, ExhibitorListActivity.class));
            AppDriver.settle(1000);
            ListView l = findList(a.getWindow().getDecorView());
            click(l, 1);
            Activity det = AppDriver.next(a);
            System.out.println("DET " + det.getClass() + "\n" + AppDriver.screenText(det));
        });
        step("product", () -> {
            a = AppDriver.open(new Intent(home, com.allerio.android.activities.products.ProductDetailsActivity.class).putExtra("entity_id", 351L));
            AppDriver.settle(500);
            System.out.println(AppDriver.screenText(a));
            System.out.println("feedback vis " + a.findViewById(R.id.bottom_btn_feedback).getVisibility());
        });
        step("login+meeting", () -> {
            a = AppDriver.open(new Intent(home, com.allerio.android.activities.others.LoginActivity.class));
            ((EditText) a.findViewById(R.id.username)).setText("visitor@example.com");
            ((EditText) a.findViewById(R.id.password)).setText("secret");
            a.findViewById(R.id.login_button).performClick();
            AppDriver.settle(3000);
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            shadowOf(home.getApplication()).clearNextStartedActivities();
            b = AppDriver.open(new Intent(home, ExhibitorDetailsActivity.class).putExtra("entity_id", 302L));
            AppDriver.settle(500);
            System.out.println("meeting " + b.findViewById(R.id.bottom_btn_meeting).getVisibility() + " msg " + b.findViewById(R.id.bottom_btn_message).getVisibility());
            b.findViewById(R.id.bottom_btn_meeting).performClick();
            System.out.println("meeting intent " + shadowOf(b).getNextStartedActivity());
            b.findViewById(R.id.bottom_btn_message).performClick();
            System.out.println("msg intent " + shadowOf(b).getNextStartedActivity());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null) System.out.println("dialog " + shadowOf(d).getMessage());
        });
    }
}
