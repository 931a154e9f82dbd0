package com.ixnelio.common.utils;

public class BitmaskUtils {

	/**
	 * True when every bit of flag is set in bitmask.
	 */
	public static boolean isFlagSet(int bitmask, int flag) {
		return (bitmask & flag) == flag;
	}
}
