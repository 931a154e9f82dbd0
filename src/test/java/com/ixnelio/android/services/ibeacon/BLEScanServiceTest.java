/*
 * Drives the beacon scan with Bluetooth LE reported as present and short scan and sleep times.
 * While the adapter is off, the dashboard starts no scan. After the adapter is turned on and the
 * home screen reopened, the test feeds hand-built iBeacon advertisements into the scan callback
 * that the shadow adapter holds. scan waits for each scan window's callback, iBeacon builds a
 * record for a major/minor pair, and the test checks the dialog or started activity each beacon
 * produces. The finally block stops the scanning service whatever the outcome.
 */
package com.ixnelio.android.services.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allerio.android.AppDriver;
import com.allerio.android.activities.exhibitors.ExhibitorDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Beacons: with Bluetooth on, the dashboard scans for the event's beacons; coming near
 * one at a hotspot shows what the CMS attaches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEScanServiceTest {

    /**
     * The UUID every built advertisement carries; the event's beacons are matched against it.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void nearAHotspotBeaconTheDashboardShowsItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Scan and sleep times of 1, stored as strings, keep each scan window short enough for the
        // test's waits to span several.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("beacon_scan_time", "1").putString("beacon_sleep_time", "1").apply();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothAdapter bluetooth = shadowOf(adapter);
        bluetooth.setEnabled(false);

        // Bluetooth off: no scan
        Activity home = AppDriver.launchHome();
        AppDriver.settle(500);
        // With the adapter off, no scan service instance exists after launch.
        assertNull(BLEScanService.getInstance());

        bluetooth.setEnabled(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // the home opened again takes the foreground
        home = AppDriver.open(new Intent(home.getIntent()));
        // Clears the activities started so far, so later getNextStartedActivity calls see only
        // those the beacons cause.
        shadowOf(app).clearNextStartedActivities();
        try {
            // the Expo Hall beacon has a message; a beacon of no hotspot does nothing
            scan(bluetooth).onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, iBeacon(1, 1));
            // The same major with minor 7 matches no hotspot, so the latest dialog stays the first
            // beacon's and no activity starts.
            scan(bluetooth).onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -60, iBeacon(1, 7));
            AppDriver.settle(2500);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Expo Hall", shadowOf(dialog).getTitle());
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Welcome to the Expo Hall!"));
            assertNull(shadowOf(home).getNextStartedActivity());

            // the Auditorium beacon opens a link
            scan(bluetooth).onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -60, iBeacon(1, 2));
            AppDriver.settle(2500);
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // This beacon starts a view intent for a download address on the local server rather
            // than showing a dialog.
            assertEquals("http://127.0.0.1:8089/secure/download/?dataFileId=9001", view.getDataString());

            // a beacon 2/30 is not the hotspot of 21/305, which shows its message and screen once
            int shown = ShadowAlertDialog.getShownDialogs().size();
            // Both beacons go through one callback within one scan window.
            BluetoothAdapter.LeScanCallback callback = scan(bluetooth);
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:88"), -60, iBeacon(2, 30));
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:99"), -60, iBeacon(21, 305));
            AppDriver.settle(2500);
            // Exactly one new dialog: beacon 2/30 adds none and 21/305 adds one.
            assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
            assertEquals("Northwind Robotics", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // The same beacon also opens the exhibitor details screen, once only, since the next
            // started activity after it is null.
            assertEquals(ExhibitorDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            // Stopping in finally keeps the service from scanning on after a failed assertion.
            BLEScanService.getInstance().stopScanning();
        }
    }

    /** Waits for the next scan window. */
    private static BluetoothAdapter.LeScanCallback scan(ShadowBluetoothAdapter bluetooth) {
        // Polls up to 40 × 100 ms = 4 s until the shadow adapter holds a scan callback, then
        // returns it as the single one registered.
        for (int i = 0; i < 40 && bluetooth.getLeScanCallbacks().isEmpty(); i++) {
            AppDriver.settle(100);
        }
        return bluetooth.getSingleLeScanCallback();
    }

    /** An iBeacon advertisement of the event's UUID. */
    private static byte[] iBeacon(int major, int minor) {
        // The 30 bytes hold the 9 header bytes, the UUID's 16 bytes at 9 to 24, major at 25 and
        // 26, minor at 27 and 28, and one last byte at 29.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte, and the cast keeps the low 8 bits, so "ff"
            // parses to 255 and is stored as -1.
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Shifting by 8 and casting store the high byte first, so major 21 becomes 0 then 21.
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        // Minor 305 becomes 1 then 49 (1 × 256 + 49).
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xc5;
        return record;
    }
}
