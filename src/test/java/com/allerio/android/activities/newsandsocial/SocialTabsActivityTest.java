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
@org.robolectric.annotation.Config(shadows = {SocialTabsActivityTest.RealActivityGroup.class, SocialTabsActivityTest.RealTabActivity.class,
        SocialTabsActivityTest.RealTabHost.class, SocialTabsActivityTest.RealTabSpec.class, SocialTabsActivityTest.NoSdkSandbox.class})
public class SocialTabsActivityTest {

    @org.robolectric.annotation.Implements(android.app.ActivityGroup.class)
    public static class RealActivityGroup extends org.robolectric.shadows.ShadowActivity {
    }

    @org.robolectric.annotation.Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @org.robolectric.annotation.Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @org.robolectric.annotation.Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(final android.content.Context context, final android.content.Intent intent) {
            return false;
        }
    }

    static void dump(android.view.View v, String ind) {
        p(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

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
        p("th=" + social.findViewById(android.R.id.tabhost) + " tabs=" + tabs + " destroyed=" + social.isDestroyed() + " fin=" + social.isFinishing());
        p("count=" + tabs.getTabWidget().getTabCount() + " vis=" + tabs.getVisibility() + " tw=" + tabs.getTabWidget().getVisibility() + " cur=" + tabs.getCurrentTabTag());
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
