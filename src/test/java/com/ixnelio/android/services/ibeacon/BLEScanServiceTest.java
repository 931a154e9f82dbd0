package com.ixnelio.android.services.ibeacon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.allerio.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BLEScanServiceTest {

    static void p(String s) { System.out.println("XX " + s); }

    static byte[] record(String uuid, int major, int minor) {
        byte[] r = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        r[25] = (byte) (major >> 8); r[26] = (byte) major; r[27] = (byte) (minor >> 8); r[28] = (byte) minor; r[29] = (byte) 0xc5;
        return r;
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("beacon_scan_time", "1").putString("beacon_sleep_time", "1").apply();
        Activity home = AppDriver.launchHome();
        p("service=" + BLEScanService.getInstance());
        for (int i = 0; i < 20 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) AppDriver.settle(100);
        p("callbacks=" + shadowOf(adapter).getLeScanCallbacks());
        BluetoothAdapter.LeScanCallback cb = shadowOf(adapter).getSingleLeScanCallback();
        cb.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 1));
        cb.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -60, record("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 7, 7));
        AppDriver.settle(3000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        p("dialog=" + d + (d == null ? "" : " " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage()));
        for (int i = 0; i < 30 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) AppDriver.settle(100);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -60, record("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 2));
        AppDriver.settle(3000);
        p("next=" + shadowOf(home).getNextStartedActivity());
        BLEScanService.getInstance().stopScanning();
    }
}
