package com.allerio.android.activities.newsandsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocialTabsActivityTest {

    static void p(String s) { System.out.println("XX " + s); }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        Activity home = AppDriver.launchHome();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1);
        Activity social = null;
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GenieMobileModule) grid.getItemAtPosition(i)).getWidget() == GenieWidget.NEWSSOCIAL) {
                grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
                social = AppDriver.next(home);
            }
        }
        AppDriver.settle(1000);
        p("social=" + social + "\n" + AppDriver.screenText(social));
        TabHost tabs = ((TabActivity) social).getTabHost();
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            AppDriver.settle(500);
            Activity cur = ((TabActivity) social).getLocalActivityManager().getCurrentActivity();
            p("tab " + i + " " + tabs.getCurrentTabTag() + " -> " + cur);
            if (cur != null) {
                p(AppDriver.screenText(cur));
                WebView w = (WebView) cur.findViewById(R.id.web_content);
                if (w != null) p("url=" + shadowOf(w).getLastLoadedUrl());
            }
        }
    }
}
