package com.allerio.android.activities.exhibitors;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class JobCScratchTest {

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + v.getId() + " vis=" + v.getVisibility()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        System.out.println("INITED0 " + com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        Activity home = AppDriver.launchHome();
        System.out.println("INITED1 " + com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Activity list = AppDriver.next(home);
        AppDriver.settle(1500);
        System.out.println("LIST " + list.getClass() + "\n" + AppDriver.screenText(list));
        dump(list.getWindow().getDecorView(), "");
    }
}
