package com.allerio.android.activities.exhibitors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobCScratch4Test {
    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        Activity v = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.VISITOR, 1501, null).getIntent());
        AppDriver.settle(2000);
        System.out.println("VISITOR\n" + AppDriver.screenText(v));
        Activity d = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 301, null).getIntent());
        d.findViewById(R.id.btn_title_share).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.mail";
        ri.activityInfo.name = "com.example.mail.Send";
        ri.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
        d.findViewById(R.id.btn_title_share).performClick();
        System.out.println("share with target ok");
    }
}
