package com.ixnelio.android.services.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.allerio.android.AppDriver;
import com.allerio.android.activities.others.PreferencesActivity;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        System.out.println("XX sessions=" + DatabaseUtils.queryNumEntries(db, "sessions") + " exh=" + DatabaseUtils.queryNumEntries(db, "exhibitors"));
        System.out.println("XX prefs=" + PreferenceManager.getDefaultSharedPreferences(home).getAll());
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Preference check = prefs.findPreference("check_now");
        prefs.getPreferenceScreen().onItemClick(null, null, findIndex(prefs, check), 0);
        AppDriver.settle(3000);
        System.out.println("XX prefs=" + PreferenceManager.getDefaultSharedPreferences(home).getAll());
        prefs.finish();
        ((com.allerio.android.activities.base.GenieBaseActivity) home).checkForNotifications();
        Object ab = ((com.allerio.android.activities.base.GenieBaseActivity) home).getActionbar();
        System.out.println("XX notif visible=" + home.findViewById(com.allerio.android.R.id.btn_title_notification).getVisibility());
        home.findViewById(com.allerio.android.R.id.btn_title_notification).clearAnimation();
        com.allerio.android.ui.IconFriendlyPopupMenu pm = org.robolectric.util.ReflectionHelpers.getField(ab, "mPopupMenuNotifications");
        pm.getMenu().performIdentifierAction(10000, 0);
        Activity wait = AppDriver.next(home);
        System.out.println("XX next=" + wait);
        for (int i = 0; i < 40 && !wait.isFinishing(); i++) AppDriver.settle(250);
        System.out.println("XX prefs=" + PreferenceManager.getDefaultSharedPreferences(home).getAll().get("current_data_version_0"));
        System.out.println("XX sessions=" + DatabaseUtils.queryNumEntries(db, "sessions") + " exh=" + DatabaseUtils.queryNumEntries(db, "exhibitors") + " prod=" + DatabaseUtils.queryNumEntries(db, "products"));
        System.out.println("XX wait finishing=" + wait.isFinishing() + " next=" + AppDriver.next(wait));
        System.out.println("XX analytics=" + AppDriver.cms().getStore().records("analytics"));
    }

    private static int findIndex(PreferenceActivity a, Preference p) {
        android.widget.ListAdapter ad = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) == p) return i;
        }
        return -1;
    }
}
