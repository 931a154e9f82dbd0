package com.ixnelio.common.utils;

/**
 * Logging for the platform-neutral code (com.ixnelio.common); goes to standard error.
 */
public class CommonLog {
	private static final String TAG = "Common";

	public static void err(String msg) {
		System.err.println(TAG + " E: " + msg);
	}

	public static void err(String msgFormat, Object... args) {
		err(String.format(msgFormat, args));
	}
}
