/*
 * Keeps the beacons currently treated as present, keyed by Bluetooth address. addDevice reports
 * whether a device is new and refreshes the signal reading of one already known, while
 * removeDevicesNotFound drops entries missing from the latest scan. The static helpers check
 * whether the device has a BLE feature and whether a default adapter exists and is on.
 */
package com.ixnelio.android.services.ibeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.IBeaconDevice;

public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> mDeviceMap;

    public BluetoothLeDeviceStore() {
        mDeviceMap = new HashMap<String, BluetoothLeDevice>();
    }

    /**
     * Collects the stale keys first and then removes them, because removing while iterating the
     * key set would throw ConcurrentModificationException. For a store of {A, B} and a found list
     * [B], A is removed, and an empty list empties the store.
     */
    public void removeDevicesNotFound(List<IBeaconDevice> devices) {
    	
    	synchronized (mDeviceMap) {
    	
            final List<String> removeStrings = new ArrayList<String>();
            boolean deviceStillActive;
            for (String deviceAddr : mDeviceMap.keySet()) {
            	deviceStillActive = false;
            	for (BluetoothLeDevice devFound : devices) {
            		if (deviceAddr.equals(devFound.getAddress())) {
            			deviceStillActive = true;
            			break;
            		}
				}
            	
                if (!deviceStillActive) {
                    removeStrings.add(deviceAddr);
                }
            }
            
            for (String removeString : removeStrings) {
                mDeviceMap.remove(removeString);
            }
	
	}
    	
    }

    /**
     * Known addresses keep their first stored object and only update its RSSI and timestamp from
     * the new reading, so the passed object is dropped and false is returned.
     */
    public boolean addDevice(BluetoothLeDevice device) {
    	
    	boolean ret;
    	
    	synchronized (mDeviceMap) {
    		
            if (mDeviceMap.containsKey(device.getAddress())) {
                final BluetoothLeDevice oldDevice = mDeviceMap.get(device.getAddress());
                oldDevice.updateRssiReading(device.getTimestamp(), device.getRssi());
                ret = false;
            } else {
            	mDeviceMap.put(device.getAddress(), device);
                ret = true;
            }
            
	}
    	
        return ret;
    }

    public void clear() {
        mDeviceMap.clear();
    }

    /**
     * Returns a new list sorted by address ignoring case, so a caller can change it without
     * touching the map.
     */
    public List<BluetoothLeDevice> getDeviceList() {
    	
        final List<BluetoothLeDevice> methodResult = new ArrayList<BluetoothLeDevice>(mDeviceMap.values());
        
        Collections.sort(methodResult, new Comparator<BluetoothLeDevice>() {

            @Override
            public int compare(BluetoothLeDevice lhs, BluetoothLeDevice rhs) {
                return lhs.getAddress().compareToIgnoreCase(rhs.getAddress());
            }
        });

        return methodResult;
    }
    
    /**
     * Both this and isBTOff return false when there is no default adapter, so isBTOff is not
     * simply the opposite of isBTOn.
     */
    public static boolean isBTOn(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    	
    }
    
    /**
     * Reports only whether the hardware feature exists, not whether Bluetooth is switched on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean hasBLEChip(Context context) {
    	// Use this check to determine whether BLE is supported on the device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }
    
    public static boolean isBTOff(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled();
    }
}
