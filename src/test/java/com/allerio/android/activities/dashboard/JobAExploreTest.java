package com.allerio.android.activities.dashboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allerio.android.AppDriver;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobAExploreTest {

    private static void setConfig(Activity a, String path, Object value) throws Exception {
        JSONObject root = new JSONObject(AppConfig.getLocalConfigJSON(a, 0));
        String[] parts = path.split("\\.");
        JSONObject o = root;
        for (int i = 0; i < parts.length - 1; i++) o = o.getJSONObject(parts[i]);
        o.put(parts[parts.length - 1], value);
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("app_config", root.toString()).commit();
        DataStoreSingleton.getInstance(a).getConfig(a, true);
    }

    static void dump(android.view.View v, String ind) {
        System.out.println("JOBA V " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        System.out.println("JOBA HOME " + home.getClass().getSimpleName() + "\n" + AppDriver.screenText(home));
        for (int layout : new int[] {2, 5, 1007}) {
            setConfig(home, "widgets.dashboard.layout", layout);
            Navigation.goHome(home);
            android.content.Intent in = org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity();
            if (layout == 2) {
                org.robolectric.android.controller.ActivityController<DashboardTabsActivity> c = org.robolectric.Robolectric.buildActivity(DashboardTabsActivity.class, in);
                c.create();
                System.out.println("JOBA STEP create " + c.get().getTabHost().getTabWidget().getTabCount() + " th=" + System.identityHashCode(c.get().getTabHost()));
                c.start(); System.out.println("JOBA STEP start " + c.get().getTabHost().getTabWidget().getTabCount()+ " th=" + System.identityHashCode(c.get().getTabHost()));
                c.postCreate(null); System.out.println("JOBA STEP postCreate " + c.get().getTabHost().getTabWidget().getTabCount()+ " th=" + System.identityHashCode(c.get().getTabHost()));
                c.resume(); System.out.println("JOBA STEP resume " + c.get().getTabHost().getTabWidget().getTabCount()+ " th=" + System.identityHashCode(c.get().getTabHost()));
                c.visible(); System.out.println("JOBA STEP visible " + c.get().getTabHost().getTabWidget().getTabCount()+ " th=" + System.identityHashCode(c.get().getTabHost()));
            }
            Activity next = AppDriver.next(home);
            AppDriver.settle(1000);
            System.out.println("JOBA LAYOUT " + layout + " " + next.getClass().getSimpleName() + "\n" + AppDriver.screenText(next));
            if (next instanceof android.app.TabActivity) {
                android.widget.TabHost th = ((android.app.TabActivity) next).getTabHost();
                System.out.println("JOBA TABS " + th.getTabWidget().getTabCount() + " cur=" + ((android.app.TabActivity) next).getCurrentActivity() + " decorVis=" + next.getWindow().getDecorView().getVisibility());
                for (int i = 0; i < th.getTabWidget().getTabCount(); i++) {
                    android.view.View t = th.getTabWidget().getChildTabViewAt(i);
                    android.view.View tt = t.findViewById(com.allerio.android.R.id.tab_indicator_title);
                    System.out.println("JOBA TAB " + i + " vis=" + t.getVisibility() + " " + (tt == null ? "null" : ((android.widget.TextView) tt).getText()));
                }
                java.lang.reflect.Field f = DashboardTabsActivity.class.getDeclaredField("mModules"); f.setAccessible(true);
                java.util.List<?> mods = (java.util.List<?>) f.get(next);
                System.out.println("JOBA MODS " + mods.size());
                java.lang.reflect.Field vh = com.allerio.android.activities.base.GenieTabActivity.class.getDeclaredField("mViewHolders"); vh.setAccessible(true);
                System.out.println("JOBA VH " + ((java.util.List<?>) vh.get(next)).size() + " same=" + (next.findViewById(android.R.id.tabhost) == th) + " mwidgets=" + next.findViewById(android.R.id.tabs) + " tw=" + th.getTabWidget() + " cur=" + th.getCurrentTab());
                com.ixnelio.android.db.config.widgets.DashboardConfig dc = DataStoreSingleton.getInstance(next).getConfig(next).getWidgets().getDashboard();
                System.out.println("JOBA TABW " + dc.getTabWidgets().size() + " " + dc.getWidgets().size());
                for (Object m : mods) System.out.println("JOBA MOD " + ((com.ixnelio.android.db.config.GenieMobileModule) m).getLabel() + " " + ((com.ixnelio.android.db.config.GenieMobileModule) m).hasValidIntent());
            }
            if (next instanceof DashboardTileActivity) {
                android.view.ViewGroup fl = (android.view.ViewGroup) next.findViewById(com.allerio.android.R.id.dashboard_flowLayout);
                System.out.println("JOBA TILES " + fl.getChildCount());
            }
            Activity after = AppDriver.next(next);
            System.out.println("JOBA AFTER " + (after == null ? null : after.getClass().getSimpleName()));
        }
        setConfig(home, "widgets.dashboard.layout", 1);
        setConfig(home, "setup.eventExpiryDate", "2020-01-01T00:00:00Z");
        Navigation.goHome(home);
        Activity next = AppDriver.next(home);
        AppDriver.settle(500);
        Activity lock = AppDriver.next(next);
        System.out.println("JOBA LOCK " + (lock == null ? null : lock.getClass().getSimpleName()) + " finishing=" + next.isFinishing());
        if (lock != null) {
            AppDriver.settle(1000);
            System.out.println(AppDriver.screenText(lock));
        }
    }
}
