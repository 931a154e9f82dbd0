package com.ixnelio.android.services.lss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveSyncServiceTest {

    static void p(String s) { System.out.println("XX " + System.currentTimeMillis() % 1000000 + " " + s); }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        Activity home = AppDriver.launchHome();
        SQLiteDatabase db = DataStoreSingleton.getInstance(home).getDB().getReadableDatabase();
        for (String t : new String[]{"agendaitems", "favouriteexhibitors", "notes", "messages", "meetings", "articles", "apprefs", "visitors"}) p(t + "=" + DatabaseUtils.queryNumEntries(db, t));
        p("home");
        Activity login = AppDriver.next(home);
        p("login");
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(4000);
        for (String t : new String[]{"agendaitems", "favouriteexhibitors", "notes", "messages", "meetings"}) p(t + "=" + DatabaseUtils.queryNumEntries(db, t));
        p("analytics=" + AppDriver.cms().getStore().records("analytics"));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        p("open");
        Activity bluefin = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 302, null).getIntent());
        AppDriver.settle(300);
        p("opened");
        bluefin.findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(1000);
        p("fav local=" + DatabaseUtils.queryNumEntries(db, "favouriteexhibitors") + " server=" + AppDriver.cms().getStore().records("favouriteexhibitors"));
        p("ffq file=" + new String(java.nio.file.Files.readAllBytes(new java.io.File(home.getFilesDir(), "ffqueue.json").toPath())));
        shadowOf(cm).setActiveNetworkInfo(online);
        Activity cedar = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 303, null).getIntent());
        AppDriver.settle(300);
        cedar.findViewById(R.id.btn_title_favourite).performClick();
        AppDriver.settle(2000);
        p("fav local=" + DatabaseUtils.queryNumEntries(db, "favouriteexhibitors") + " server=" + AppDriver.cms().getStore().records("favouriteexhibitors"));
        p("ffq file=" + new String(java.nio.file.Files.readAllBytes(new java.io.File(home.getFilesDir(), "ffqueue.json").toPath())));
        p("analytics=" + AppDriver.cms().getStore().records("analytics"));
    }
}
