package com.allerio.android.utils;

/**
 * This log utility class can be used in place of the Android Log class.
 * <p>
 * It provides the following benefits:
 * <ul>
 * <li>Automatic tag inclusion in output strings. This means you don't need to
 * repetitively include {@link android.util.Log#e(String, String, Throwable)}
 * <code>this.getLocalClassName()</code> in log statements.</li>
 * <li>Toggle to enable/disable logging</li>
 * <li>Log History</li>
 * </ul>
 * 
 */
public class Log {
	private static AndroidLogger mLogger;

	/**
	 * Created lazily on first use. Every static method below forwards to this single instance.
	 */
	public static AndroidLogger Logger() {
		if (mLogger == null) {
			mLogger = new AndroidLogger();
		}
		return mLogger;
	}

	public static void debug(String msg) {
		Logger().debug(msg);
	}

	/**
	 * args is passed through as the argument array itself, not wrapped as one element of a new
	 * array.
	 */
	public static void debug(String msgFormat, Object... args) {
		Logger().debug(msgFormat, args);
	}

	public static void err(String msg) {
		Logger().err(msg);
	}

	public static void err(String msgFormat, Object... args) {
		Logger().err(msgFormat, args);
	}

	public static void err(String msg, Exception e) {
		Logger().err(msg, e);
	}

	public static void err(String msg, Throwable t) {
		Logger().err(msg, t);
	}

	public static boolean getDebugLogStatus() {
		return Logger().getDebugLogStatus();
	}

	public static String[] getLogArray() {
		return Logger().getLogArray();
	}

	public static String getTag() {
		return Logger().getTag();
	}

	public static void info(String msg) {
		Logger().info(msg);
	}

	public static void info(String msgFormat, Object... args) {
		Logger().info(msgFormat, args);
	}

	public static void info(String msg, Exception e) {
		Logger().info(msg, e);
	}

	/**
	 * Sets the tag and the debug toggle on the shared logger.
	 */
	public static void init(String tag, boolean debugStatus) {
		Logger().init(tag, debugStatus);
	}

	public static void setDebugLogStatus(boolean enabled) {
		Logger().setDebugLogStatus(enabled);
	}

	public static void setTag(String tag) {
		Logger().setTag(tag);
	}

	public static void verbose(String msg) {
		Logger().verbose(msg);
	}

	public static void warn(Exception e) {
		Logger().warn(e);
	}

	public static void warn(String msg) {
		Logger().warn(msg);
	}

	public static void warn(String msgFormat, Object... args) {
		Logger().warn(msgFormat, args);
	}

	public static void warn(String msg, Exception e) {
		Logger().warn(msg, e);
	}

	/**
	 * Forwards content that may be long to the logger's largeInfoLog.
	 */
	public static void largeInfoLog(String content) {
		Logger().largeInfoLog(content);
	}
}
