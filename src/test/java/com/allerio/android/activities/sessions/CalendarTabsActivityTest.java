package com.allerio.android.activities.sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.GridView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalendarTabsActivityTest.RealActivityGroup.class, CalendarTabsActivityTest.RealTabActivity.class,
        CalendarTabsActivityTest.RealTabHost.class, CalendarTabsActivityTest.RealTabSpec.class})
public class CalendarTabsActivityTest {

    /** The tab screens run as on a device: Robolectric's own TabActivity and TabHost shadows start no tab content. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.RuntimeEnvironment.getActivityThread(), "mSystemContext",
                ((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getBaseContext());
        GridView grid = home.findViewById(R.id.dashboard_grid_1);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Activity tabs = AppDriver.next(home);
        System.out.println("TABS: " + tabs);
        AppDriver.settle(1000);
        System.out.println("TEXT: " + AppDriver.screenText(tabs));
        Activity cur = ((android.app.TabActivity) tabs).getCurrentActivity();
        System.out.println("CUR: " + cur);
        if (cur != null) System.out.println("CURTEXT: " + AppDriver.screenText(cur));
    }
}
