package com.ixnelio.common.utils.string;

/**
 * Platform-neutral string helpers.
 */
public class CommonStringUtils {

	/** True when the string holds anything other than white space. */
	public static boolean has(String value) {
		return value != null && value.trim().length() > 0;
	}

	/** A duration in milliseconds as text, e.g. "1m 5.250s" or "0.120s". */
	public static String getHumanReadableTime(long millis) {
		final long minutes = millis / 60000;
		final String seconds = String.format(java.util.Locale.US, "%.3fs", (millis % 60000) / 1000d);
		return minutes > 0 ? minutes + "m " + seconds : seconds;
	}
}
