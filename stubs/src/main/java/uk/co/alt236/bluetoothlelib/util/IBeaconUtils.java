// Stand-in for the Bluetooth LE library's IBeaconUtils: finds Apple's iBeacon advertisement in a
// BLE scan record.
package uk.co.alt236.bluetoothlelib.util;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class IBeaconUtils {
    private static final int TYPE_MANUFACTURER_DATA = 0xff;
    /** Apple's company id (0x004C, little-endian), then iBeacon type 0x02 and length 0x15. */
    private static final byte[] IBEACON_PREFIX = {0x4c, 0x00, 0x02, 0x15};
    /** UUID (16), major (2), minor (2) and measured power (1). */
    private static final int IBEACON_DATA_LENGTH = 21;

    public static boolean isThisAnIBeacon(BluetoothLeDevice device) {
        return findIBeaconData(device.getScanRecord()) >= 0;
    }

    /**
     * The scan record is a run of structures [length][type][data]; a manufacturer-specific one
     * starting with the iBeacon prefix holds the beacon. Returns the index of its UUID, or -1.
     */
    public static int findIBeaconData(byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            if (type == TYPE_MANUFACTURER_DATA && length - 1 >= IBEACON_PREFIX.length + IBEACON_DATA_LENGTH) {
                boolean match = true;
                for (int j = 0; j < IBEACON_PREFIX.length; j++) {
                    match &= scanRecord[i + 2 + j] == IBEACON_PREFIX[j];
                }
                if (match) {
                    return i + 2 + IBEACON_PREFIX.length;
                }
            }
            i += length + 1;
        }
        return -1;
    }
}
