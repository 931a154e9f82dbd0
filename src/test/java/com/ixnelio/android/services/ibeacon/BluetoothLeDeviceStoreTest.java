/*
 * Exercises the device store as one scan cycle uses it. removeDevicesNotFound runs first with the
 * cycle's devices, then addDevice is called for each, returning true only for a device the store
 * does not already hold. beacon builds an iBeacon device from an address, signal strength and
 * timestamp with only the header bytes set, so the devices differ by address and reading alone.
 */
package com.ixnelio.android.services.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.IBeaconDevice;

/** As BLEScanTask uses it: a cycle drops unseen beacons, then adds matches; new ones fire actions. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeDeviceStoreTest {

    private static IBeaconDevice beacon(String address, int rssi, long time) {
        byte[] record = new byte[30];
        byte[] header = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(header, 0, record, 0, header.length);
        return new IBeaconDevice(new BluetoothLeDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), rssi, record, time));
    }

    @Test
    public void aBeaconIsNewOnlyUntilItMissesACycleAndKeepsItsLatestReading() {
        BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
        IBeaconDevice a = beacon("00:00:00:00:00:0A", -60, 1);
        IBeaconDevice b = beacon("00:00:00:00:00:0B", -70, 1);

        // On an empty store the removal pass drops nothing.
        store.removeDevicesNotFound(Arrays.asList(a, b));
        assertTrue(store.addDevice(b));
        assertTrue(store.addDevice(a));
        // Same address as a, so it is not new; the stored a takes the reading -50 at time 2
        // instead of gaining a second entry.
        assertFalse(store.addDevice(beacon("00:00:00:00:00:0A", -50, 2)));
        // The list holds a before b even though b was added first.
        assertEquals(Arrays.<BluetoothLeDevice>asList(a, b), store.getDeviceList());
        assertEquals(-50, a.getRssi());
        assertEquals(2, a.getTimestamp());

        // A cycle that saw only b drops a, so a counts as new again when it returns.
        store.removeDevicesNotFound(Collections.singletonList(b));
        assertEquals(Collections.<BluetoothLeDevice>singletonList(b), store.getDeviceList());
        assertTrue(store.addDevice(a));
    }
}
