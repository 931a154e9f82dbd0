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

    private static Activity click(Activity home, String label) {
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((com.ixnelio.android.db.config.GenieMobileModule) grid.getAdapter().getItem(i)).getLabel())) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
                return AppDriver.next(home);
            }
        }
        throw new AssertionError(label);
    }

    private static android.widget.ListView findList(android.view.View v) {
        if (v instanceof android.widget.ListView && v.isShown()) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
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
        System.out.println("UPDATE FLAG " + android.preference.PreferenceManager.getDefaultSharedPreferences(home).getBoolean("data_update_available", false));
        Activity games = click(home, "Games");
        AppDriver.settle(3000);
        System.out.println("GAMES " + games.getClass() + "\n" + AppDriver.screenText(games));
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) games.findViewById(R.id.pager);
        System.out.println("pages " + vp.getAdapter().getCount());
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            vp.setCurrentItem(i);
            AppDriver.settle(1500);
            System.out.println("PAGE " + i + " " + vp.getAdapter().getPageTitle(i) + "\n" + AppDriver.screenText(games));
        }
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) games).getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            System.out.println("FRAG " + f);
            if (f instanceof android.support.v4.app.ListFragment) {
                android.widget.ListView lv = ((android.support.v4.app.ListFragment) f).getListView();
                System.out.println(" count " + lv.getAdapter().getCount());
            }
        }
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof com.allerio.android.fragments.gamification.LeaderboardGlobalFragment) {
                android.widget.ListView lv = ((android.support.v4.app.ListFragment) f).getListView();
                lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
                Activity cmp = AppDriver.next(games);
                AppDriver.settle(3000);
                System.out.println("CMP " + cmp + "\n" + AppDriver.screenText(cmp));
                lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
                cmp = AppDriver.next(games);
                AppDriver.settle(3000);
                System.out.println("CMP self " + cmp + "\n" + AppDriver.screenText(cmp));
            }
        }
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof com.allerio.android.fragments.gamification.GameListFragment) {
                android.widget.ListView lv = ((android.support.v4.app.ListFragment) f).getListView();
                lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
                Activity gd = AppDriver.next(games);
                AppDriver.settle(3000);
                System.out.println("GD " + gd + "\n" + AppDriver.screenText(gd));
                android.support.v4.view.ViewPager gvp = (android.support.v4.view.ViewPager) gd.findViewById(R.id.pager);
                gvp.setCurrentItem(1);
                AppDriver.settle(500);
                System.out.println("GD page1\n" + AppDriver.screenText(gd));
                android.widget.ListView glv = findList(gd.getWindow().getDecorView());
                System.out.println("GD list " + glv);
                if (glv != null) {
                    glv.performItemClick(null, 0, 0);
                    Activity cmp = AppDriver.next(gd);
                    AppDriver.settle(3000);
                    System.out.println("GD CMP " + cmp + "\n" + AppDriver.screenText(cmp));
                }
            }
        }
        android.content.Intent ti = com.allerio.android.utils.intents.GenieIntentFactory.getEntityDetailsIntent(home, com.ixnelio.common.db.entityfactory.GenieEntity.TROPHY, 711, null).getIntent();
        Activity tr = AppDriver.open(ti);
        AppDriver.settle(3000);
        System.out.println("TROPHY " + tr + "\n" + AppDriver.screenText(tr));
    }
}
