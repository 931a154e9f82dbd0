package com.allerio.android.activities.gamification;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamificationWidgetActivityTest {

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        System.out.println("NEXT after home: " + (login == null ? null : login.getClass()));
        if (login != null) {
            ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
            ((EditText) login.findViewById(R.id.password)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            AppDriver.settle(3000);
            System.out.println("LOGIN screen: " + AppDriver.screenText(login));
            Activity after = AppDriver.next(login);
            System.out.println("after login: " + (after == null ? null : after.getClass()) + " auth=" + com.ixnelio.android.security.VisitorLoginManager.isVisitorAuthenticated(home) + " finishing=" + login.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        int pos = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("grid " + i + " " + grid.getAdapter().getItem(i));
        }
        System.out.println(AppDriver.screenText(home));
    }
}
