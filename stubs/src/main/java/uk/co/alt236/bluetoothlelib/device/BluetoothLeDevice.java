// Stand-in for the Bluetooth LE library's BluetoothLeDevice: one device seen by a BLE scan, with
// its raw scan record and its latest RSSI reading and time.
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private int mRssi;
    private long mTimestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestamp = timestamp;
    }

    protected BluetoothLeDevice(BluetoothLeDevice device) {
        this(device.mDevice, device.mRssi, device.mScanRecord, device.mTimestamp);
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    /**
     * Replaces the latest reading with a newer one.
     */
    public void updateRssiReading(long timestamp, int rssi) {
        mTimestamp = timestamp;
        mRssi = rssi;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getAddress() + " rssi " + mRssi + " at " + mTimestamp;
    }
}
