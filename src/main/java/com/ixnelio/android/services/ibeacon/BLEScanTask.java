/*
 * Runs a repeating beacon scan on a background thread until the task is cancelled or the adapter
 * is missing or disabled. Each cycle reads the scan and sleep lengths, scans for that many seconds
 * while the callback gathers iBeacons into deviceList, and stops the scan. It then prunes the
 * store of devices not seen in this cycle and compares each seen beacon with the configured
 * BeaconInfo list. A match that is new to the store triggers the hotspot actions for that beacon.
 * deviceList is shared by the Bluetooth callback thread and the task thread, and every access
 * locks the list itself.
 */
package com.ixnelio.android.services.ibeacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.bl.hotspots.HotspotActionExecutor;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.IBeaconDevice;
import uk.co.alt236.bluetoothlelib.util.IBeaconUtils;

@TargetApi(18)
public class BLEScanTask extends AsyncTask<Void, Void, Void> {

	public static final String TAG = "BLEScanTask";

	/** Device scan callback. */
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
           
			// Runs on the thread that delivers scan results. Adverts that are not iBeacons are
			// ignored, parse errors are only logged, and a beacon whose address is already listed
			// is not added again.
			BluetoothLeDevice dev = new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis());
            try {
            	boolean isBeacon = IBeaconUtils.isThisAnIBeacon(dev);
                if (isBeacon) {
                    final IBeaconDevice iBeaconData = new IBeaconDevice(dev);
                    if (!deviceListContainsBeacon(deviceList, iBeaconData)) {
                    	synchronized (deviceList) {
                        	deviceList.add(iBeaconData);	
						}
                    }
                    
                }
            }
            catch (Exception e) {		
            	Log.err("^ Bluetooth parsing of device failed: " + e.toString());
            }
		}
	};
	
	BluetoothAdapter mAdapter;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Holds the beacons heard in the current scan window only. It is emptied before each scan and
	 * again after matching.
	 */
	List<IBeaconDevice> deviceList;
	
	/**
	 * Outlives single cycles, so a beacon that is still in range is reported as old and does not
	 * trigger its actions again.
	 */
	private BluetoothLeDeviceStore mBTLEDeviceStore;
	
	public BLEScanTask(BluetoothAdapter bluetoothAdapter) {
		mAdapter = bluetoothAdapter;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(AlleRioApplication.getAppContext());
		deviceList = new ArrayList<IBeaconDevice>();
		mBTLEDeviceStore = new BluetoothLeDeviceStore();
	}
	
	/**
	 * Compares addresses one by one. The caller's list must be non-null, because the method locks
	 * on it.
	 */
	public static boolean deviceListContainsBeacon(List<IBeaconDevice> deviceList, IBeaconDevice beacon) {
		boolean ret = false;
		synchronized (deviceList) {
			for (IBeaconDevice dev : deviceList) {
				if (beacon.getAddress().equals(dev.getAddress())) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/** True when the configured major or minor is the given number; "null" is no number. */
	private static boolean isSameNumber(String configured, int value) {
		try {
			return Integer.parseInt(configured.trim()) == value;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		Log.info("^ BLEScanTask doInBackground");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlleRioApplication.getAppContext());
		Thread.currentThread().setName("BLEScanTask");
		while (!isCancelled() && mAdapter != null && mAdapter.isEnabled()) {
			// The settings are stored as strings and read again each cycle, so a change takes
			// effect on the next scan. Text that does not parse leaves the defaults of 3 s
			// scanning and 10 s sleeping.
			String scanTimeString = prefs.getString("beacon_scan_time", "3");
			String sleepTimeString = prefs.getString("beacon_sleep_time", "10");
			int scanTime = 3;
			int sleepTime = 10;
			
			try {
				scanTime = Integer.parseInt(scanTimeString);
			}
			catch (Exception e) {
			}
			try {
				sleepTime = Integer.parseInt(sleepTimeString);
			}
			catch (Exception e) {
			}
			
			synchronized (deviceList) {
				deviceList.clear();
			}
			
			mAdapter.startLeScan(mLeScanCallback);
			// Converts seconds to milliseconds, so the default 3 becomes 3000.
			long l = scanTime * 1000;
			try {
				Thread.sleep(l);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// Cancelling ends the loop at its next check, but this cycle still stops the scan
				// and runs the matching below.
				cancel(true);
			}
			
			try {
				mAdapter.stopLeScan(mLeScanCallback);
			}
			catch (Exception e) {
			}
			synchronized (deviceList) {
				// Removes store entries that were not heard in this window. A beacon that leaves
				// and later returns is then new again and fires its actions once more.
				mBTLEDeviceStore.removeDevicesNotFound(deviceList);	
			}
			
			// Check if this beacon matches the one we're looking for...
			if (AlleRioApplication.getBeaconIdentifierList(false) != null) {
				synchronized (deviceList) {
					for (IBeaconDevice dev : deviceList) {
						for(BeaconInfo beaconInf : AlleRioApplication.getBeaconIdentifierList(false)) {
							Log.info("^ BLEScanTask check device UUID: " + dev.getUUID());
							Log.info("^ BLEScanTask check against device UUID: " + beaconInf.getUUID());
							Log.info("^ BLEScanTask check device MAJOR: " + dev.getMajor());
							Log.info("^ BLEScanTask check against device MAJOR: " + beaconInf.getMajor());
							Log.info("^ BLEScanTask check device MINOR: " + dev.getMinor());
							Log.info("^ BLEScanTask check against device MINOR: " + beaconInf.getMinor());
							// Whole values: the UUID regardless of case, major and minor as numbers. A
							// major or minor of "null" in any case matches every value.
							if (
								beaconInf.getUUID().trim().equalsIgnoreCase(dev.getUUID())
								&&
								(
									(isSameNumber(beaconInf.getMajor(), dev.getMajor()))
									||
									(beaconInf.getMajor().toLowerCase().equals("null"))
								)
								&&
								(
									(isSameNumber(beaconInf.getMinor(), dev.getMinor()))
									||
									(beaconInf.getMinor().toLowerCase().equals("null"))
								)
							) {
								// Returns true only the first time an address enters the store.
								// Only that first sighting runs the hotspot actions, using the
								// beacon's full configured text.
								if (mBTLEDeviceStore.addDevice(dev)) {
									Log.info("^ BLEScanTask found NEW Device: " + dev.toString());
									HotspotActionExecutor.performActionsOnBeaconFound(beaconInf.getAllInfo());
								}
								else {
									Log.info("^ BLEScanTask found OLD Device: " + dev.toString());
								}
							}
						}
					}
					// Clears the list under the same lock, so the next scan starts from nothing
					// even if the callback is still delivering results.
					deviceList.clear();
				}
			}
			try {
				
				// The pause between cycles. An interrupt here cancels the task in the same way as
				// during the scan.
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				cancel(true);
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		Log.info("^ BLEScanTask" + "onPostExecute");
	}
	
}
