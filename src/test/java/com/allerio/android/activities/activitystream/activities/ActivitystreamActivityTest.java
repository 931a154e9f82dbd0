package com.allerio.android.activities.activitystream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitystreamActivityTest {

    /** Clicks the Live Stream tile on the home dashboard and returns the screen it opens. */
    private static Activity openStream(Activity home) {
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GenieMobileModule) grid.getAdapter().getItem(i)).getWidget() == GenieWidget.ACTIVITYSTREAM) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                return AppDriver.next(home);
            }
        }
        throw new AssertionError("No Live Stream tile");
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        System.out.println("HOME " + AppDriver.screenText(home));
        Activity stream = openStream(home);
        AppDriver.settle(3000);
        System.out.println("STREAM " + AppDriver.screenText(stream));
    }
}
