/*
 * Parses a configured beacon line of the form "uuid,major,minor" and keeps the raw line for the
 * actions run when the beacon is found. If parsing fails, the whole line becomes the UUID and
 * major and minor stay "null", which BLEScanTask treats as matching any value.
 */
package com.ixnelio.android.services.ibeacon;

public class BeaconInfo {
	
	private String UUID = "";
	private String major = "null";
	private String minor = "null";
	private String allInfo = "";
	
	public BeaconInfo(String info) {
		
		try {
			String[] infos = info.split(",");
			// This assert only runs when assertions are enabled. With extra commas the first three
			// parts are used, and with fewer than three parts an index error leads to the catch,
			// so "abc,1" becomes UUID "abc,1" with both numbers "null".
			assert(infos.length == 3);
			setAllInfo(info);
			setUUID(infos[0]);
			setMajor(infos[1]);
			setMinor(infos[2]);
		}
		catch (Exception e) {
			setAllInfo(info);
			setUUID(info);
			setMajor("null");
			setMinor("null");
		}
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getMinor() {
		return minor;
	}
	public void setMinor(String minor) {
		this.minor = minor;
	}
	@Override
	public String toString() {
		return "BeaconInfo [UUID=" + UUID + ", major=" + major + ", minor="
				+ minor + "]";
	}
	public String getAllInfo() {
		return allInfo;
	}
	public void setAllInfo(String allInfo) {
		this.allInfo = allInfo;
	}

}
