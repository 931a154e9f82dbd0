package com.allerio.android.activities.findpeople;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobDExploreTest {

    static void p(String s) { System.out.println("JOBD " + s); }

    static Activity click(Activity a, int pos) {
        GridView g = (GridView) a.findViewById(R.id.dashboard_grid_1);
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, g.getAdapter().getItemId(pos));
        AppDriver.settle(800);
        Activity n = AppDriver.next(a);
        p("opened " + (n == null ? null : n.getClass().getName()));
        if (n != null) { AppDriver.settle(1500); p(AppDriver.screenText(n)); }
        return n;
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        p("after home: " + (login == null ? null : login.getClass().getName()));
        if (login != null) {
            ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            AppDriver.settle(3000);
            p("login next " + shadowOf(login).peekNextStartedActivity());
        }
        Activity people = click(home, 2);
        ListView lv = (ListView) people.findViewById(android.R.id.list);
        p("count " + lv.getAdapter().getCount());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
            AppDriver.settle(2000);
            Activity n = AppDriver.next(people);
            p("item " + i + " -> " + (n == null ? null : n.getClass().getName()));
            if (n != null) p(AppDriver.screenText(n));
        }
    }
}
