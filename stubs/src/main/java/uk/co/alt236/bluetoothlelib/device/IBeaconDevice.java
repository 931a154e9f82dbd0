// Stand-in for the Bluetooth LE library's IBeaconDevice: a scanned device whose scan record
// carries Apple's iBeacon advertisement, with the proximity UUID, major and minor read from it.
package uk.co.alt236.bluetoothlelib.device;

import java.util.Locale;

import uk.co.alt236.bluetoothlelib.util.IBeaconUtils;

public class IBeaconDevice extends BluetoothLeDevice {
    private final String mUuid;
    private final int mMajor;
    private final int mMinor;

    /**
     * Throws IllegalArgumentException when the device's scan record holds no iBeacon data.
     */
    public IBeaconDevice(BluetoothLeDevice device) {
        super(device);
        byte[] record = device.getScanRecord();
        int start = IBeaconUtils.findIBeaconData(record);
        if (start < 0) {
            throw new IllegalArgumentException("Not an iBeacon: " + device.getAddress());
        }
        // 16 bytes of UUID, then major and minor as big-endian unsigned 16-bit values.
        StringBuilder uuid = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                uuid.append('-');
            }
            uuid.append(String.format(Locale.US, "%02x", record[start + i] & 0xff));
        }
        mUuid = uuid.toString();
        mMajor = ((record[start + 16] & 0xff) << 8) | (record[start + 17] & 0xff);
        mMinor = ((record[start + 18] & 0xff) << 8) | (record[start + 19] & 0xff);
    }

    /**
     * The proximity UUID in lower case with dashes, e.g. "e2c56db5-dffb-48d2-b060-d0f5a71096e0".
     */
    public String getUUID() {
        return mUuid;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    @Override
    public String toString() {
        return super.toString() + " " + mUuid + " " + mMajor + "/" + mMinor;
    }
}
