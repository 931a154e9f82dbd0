package com.allerio.android.activities.findpeople;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobDScratchTest {
    static void p(String s) { System.out.println("JOBD " + String.valueOf(s).replace("\n", " | ")); }

    @Test
    public void offline() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(4000);
        GridView g = (GridView) home.findViewById(R.id.dashboard_grid_1);
        int pos = -1;
        for (int i = 0; i < g.getAdapter().getCount(); i++) if (((GenieMobileModule) g.getAdapter().getItem(i)).getLabel().equals("Attendees")) pos = i;
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, g.getAdapter().getItemId(pos));
        AppDriver.settle(1000);
        Activity people = AppDriver.next(home);
        AppDriver.settle(1000);
        ListView lv = (ListView) people.findViewById(android.R.id.list);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getAdapter().getItemId(1));
        AppDriver.settle(1000);
        Activity jordan = AppDriver.next(people);
        AppDriver.settle(3000);
        jordan.findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(2000);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i : new int[]{1, 3}) {
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
            AppDriver.settle(1000);
            Activity n = AppDriver.next(people);
            p("offline " + i + " -> " + (n == null ? null : n.getClass().getSimpleName()) + " toast " + ShadowToast.getTextOfLatestToast());
            if (n != null) { AppDriver.settle(1500); p(AppDriver.screenText(n)); }
        }
    }
}
