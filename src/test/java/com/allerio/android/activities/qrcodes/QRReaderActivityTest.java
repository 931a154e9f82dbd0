package com.allerio.android.activities.qrcodes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieMobileModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRReaderActivityTest {

    private static Activity click(Activity home, String label) {
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("grid " + ((GenieMobileModule) grid.getAdapter().getItem(i)).getLabel());
            if (label.equals(((GenieMobileModule) grid.getAdapter().getItem(i)).getLabel())) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
                return AppDriver.next(home);
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void explore() throws Exception {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(3000);

        Activity widget = click(home, "Scan");
        AppDriver.settle(1000);
        System.out.println("WIDGET " + widget + "\n" + AppDriver.screenText(widget));
        ImageView iv = (ImageView) widget.findViewById(R.id.qrcode);
        System.out.println("QR drawable " + iv.getDrawable() + " h=" + iv.getHeight());
        widget.getClass().getMethod("onCustomButton1Click", android.view.View.class).invoke(widget, (Object) null);
        Activity reader = AppDriver.next(widget);
        System.out.println("READER " + reader + "\n" + AppDriver.screenText(reader));
        String[] codes = {"", "hello world", "http://example.com/page", "BEGIN:VCARD\nVERSION:3.0\nFN:Jo Smith\nORG:Acme\nTEL:123\nEND:VCARD",
                "MECARD:N:Smith,Jo;TEL:123;;", "csicsi|B123|Jo|Smith|Acme|x",
                "{\"type\":\"genie-deep-link\",\"version\":1,\"namespace\":1001,\"entity\":\"visitors\",\"id\":1502}",
                "{\"type\":\"genie-deep-link\",\"version\":1,\"namespace\":1001,\"entity\":\"exhibitors\",\"id\":301}",
                "{\"type\":\"genie-deep-link\",\"version\":2}"};
        for (String code : codes) {
            reader = AppDriver.open(new Intent(widget, QRReaderActivity.class));
            ((EditText) reader.findViewById(R.id.qr_content)).setText(code);
            ShadowToast.reset();
            reader.getClass().getMethod("onReadClick", android.view.View.class).invoke(reader, (Object) null);
            AppDriver.settle(1500);
            Intent next = shadowOf(reader).getNextStartedActivity();
            System.out.println("CODE [" + code + "] toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + reader.isFinishing() + " next=" + next + (next == null ? "" : " extras=" + next.getExtras()));
            if (next != null && next.getComponent() != null) {
                Activity a = AppDriver.open(next);
                AppDriver.settle(1500);
                System.out.println("  OPENED " + a.getClass().getSimpleName() + "\n" + AppDriver.screenText(a));
            }
        }
        widget.getClass().getMethod("onCustomButton2Click", android.view.View.class).invoke(widget, (Object) null);
        Activity mine = AppDriver.next(widget);
        AppDriver.settle(1000);
        System.out.println("MINE " + mine + "\n" + AppDriver.screenText(mine));
        ListView lv = (ListView) mine.findViewById(android.R.id.list);
        System.out.println("count " + lv.getAdapter().getCount());
        lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
        System.out.println("mine click -> " + shadowOf(mine).getNextStartedActivity());
    }
}
