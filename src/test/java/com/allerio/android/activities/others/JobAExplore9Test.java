package com.allerio.android.activities.others;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.intents.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobAExplore9Test {

    static void p(String s) { System.out.println("JOBA " + s); }

    static Activity show(Activity a) {
        AppDriver.settle(800);
        p("SCREEN " + (a == null ? null : a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + "\n" + AppDriver.screenText(a)));
        return a;
    }

    static int position(AdapterView<?> list, String label) {
        ListAdapter ad = (ListAdapter) list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            Object o = ad.getItem(i);
            String s = String.valueOf(o);
            if (o instanceof com.ixnelio.android.db.config.GenieMobileModule) s = ((com.ixnelio.android.db.config.GenieMobileModule) o).getLabel();
            if (o instanceof Preference) s = ((Preference) o).getKey();
            if (o instanceof android.database.Cursor) s = ((android.database.Cursor) o).getString(((android.database.Cursor) o).getColumnIndex("name"));
            p("  item " + i + " " + s);
            if (s != null && s.contains(label)) return i;
        }
        return -1;
    }

    static void click(AdapterView<?> list, String label) {
        int i = position(list, label);
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1);
        click(grid, "My Event");
        Activity myEvent = show(AppDriver.next(home));
        ListView l = (ListView) myEvent.findViewById(android.R.id.list);
        click(l, "Settings");
        Activity prefs = show(AppDriver.next(myEvent));
        ListView pl = ((PreferenceActivity) prefs).getListView();
        for (int i = 0; i < 6; i++) click(pl, "version_info");
        Activity dev = show(AppDriver.next(prefs));
        // proofer build
        java.lang.reflect.Field f = com.allerio.android.utils.help.BuildInfo.class.getDeclaredField("mProoferAvailable");
        f.setAccessible(true);
        f.set(AlleRioApplication.getBuildInfo(), true);
        click(pl, "version_info");
        dev = show(AppDriver.next(prefs));
        ListView dl = (ListView) dev.findViewById(android.R.id.list);
        click(dl, "Config Flags");
        show(AppDriver.next(dev));
        click(dl, "Dataversion");
        Activity dv = show(AppDriver.next(dev));
        Intent loginIntent = shadowOf(dv).peekNextStartedActivityForResult() == null ? null : shadowOf(dv).peekNextStartedActivityForResult().intent;
        Activity login = show(AppDriver.next(dv));
        ((TextView) login.findViewById(R.id.username)).setText("editor@example.com");
        ((TextView) login.findViewById(R.id.password)).setText("cmsadmin");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(2000);
        p("LOGIN result " + shadowOf(login).getResultCode() + " finishing=" + login.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast());
        shadowOf(dv).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        show(dv);
        ListView vl = (ListView) dv.findViewById(R.id.list);
        p("DV count " + (vl.getAdapter() == null ? null : vl.getAdapter().getCount()));
        if (vl.getAdapter() != null && vl.getAdapter().getCount() > 0) {
            android.view.View row = vl.getAdapter().getView(0, null, vl);
            vl.performItemClick(row, 0, 0);
            android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            p("DIALOG " + (d == null ? null : shadowOf(d).getMessage()));
            if (d != null) {
                d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.settle(3000);
                p("AFTER LOAD finishing=" + dv.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast());
                Activity n = AppDriver.next(dv);
                show(n);
                if (n != null) { Activity n2 = AppDriver.next(n); show(n2); }
            }
        }
        // multi-event
        click(l, "Other Events");
        Activity mes = show(AppDriver.next(myEvent));
        ListView ml = (ListView) mes.findViewById(android.R.id.list);
        p("ME count " + ml.getAdapter().getCount());
        if (ml.getAdapter().getCount() > 0) {
            click(ml, "Summit");
            AppDriver.settle(2000);
            p("ME toast " + ShadowToast.getTextOfLatestToast());
            Activity reset = show(AppDriver.next(mes));
            if (reset != null) {
                AppDriver.settle(3000);
                Activity n = show(AppDriver.next(reset));
                for (int k = 0; n != null && k < 4; k++) { AppDriver.settle(3000); n = show(AppDriver.next(n)); }
            }
        }
    }
}
