/*
 * Wraps android.util.Log with one tag and a debug switch, and records each message it logs, with
 * its level letter, in a history capped at 200 lines that getLogArray copies out. Every logging
 * method passes its text through remember, which appends it to the history and returns the text to
 * write. Verbose and debug output, history included, is dropped while the switch is off. The
 * history list is guarded by its own lock; the tag and switch fields are not.
 */
package com.allerio.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Logger behind {@link Log}: writes to android.util.Log under one tag, can switch debug and
 * verbose output off, and keeps a short history of what it logged.
 */
public class AndroidLogger {
	private static final int HISTORY_SIZE = 200;
	/** android.util.Log drops anything longer than about 4000 characters. */
	private static final int MAX_LINE = 4000;

	/**
	 * Oldest entry first; remember drops the front entry once 200 are held.
	 */
	private final List<String> mHistory = new ArrayList<String>();
	private String mTag = "AlleRio";
	private boolean mDebug = true;

	public void init(String tag, boolean debugStatus) {
		setTag(tag);
		setDebugLogStatus(debugStatus);
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public boolean getDebugLogStatus() {
		return mDebug;
	}

	public void setDebugLogStatus(boolean enabled) {
		mDebug = enabled;
	}

	public String[] getLogArray() {
		synchronized (mHistory) {
			// Copies under the lock, so callers get a snapshot that later logging cannot change.
			return mHistory.toArray(new String[mHistory.size()]);
		}
	}

	public void verbose(String msg) {
		if (mDebug) {
			android.util.Log.v(mTag, remember("V", msg));
		}
	}

	public void debug(String msg) {
		if (mDebug) {
			android.util.Log.d(mTag, remember("D", msg));
		}
	}

	public void debug(String msgFormat, Object... args) {
		// The switch is checked before formatting, so disabled debug calls skip String.format.
		if (mDebug) {
			debug(format(msgFormat, args));
		}
	}

	public void info(String msg) {
		android.util.Log.i(mTag, remember("I", msg));
	}

	public void info(String msgFormat, Object... args) {
		info(format(msgFormat, args));
	}

	public void info(String msg, Exception e) {
		android.util.Log.i(mTag, remember("I", msg), e);
	}

	public void warn(String msg) {
		android.util.Log.w(mTag, remember("W", msg));
	}

	public void warn(String msgFormat, Object... args) {
		warn(format(msgFormat, args));
	}

	public void warn(Exception e) {
		android.util.Log.w(mTag, remember("W", String.valueOf(e)), e);
	}

	public void warn(String msg, Exception e) {
		android.util.Log.w(mTag, remember("W", msg), e);
	}

	public void err(String msg) {
		android.util.Log.e(mTag, remember("E", msg));
	}

	public void err(String msgFormat, Object... args) {
		err(format(msgFormat, args));
	}

	public void err(String msg, Exception e) {
		err(msg, (Throwable) e);
	}

	public void err(String msg, Throwable t) {
		android.util.Log.e(mTag, remember("E", msg), t);
	}

	/**
	 * Logs content in pieces short enough for android.util.Log.
	 */
	public void largeInfoLog(String content) {
		if (content == null) {
			info("null");
			return;
		}
		// Cuts at fixed 4000-character steps: 9000 characters log as pieces of 4000, 4000 and
		// 1000, and an empty string logs nothing.
		for (int start = 0; start < content.length(); start += MAX_LINE) {
			info(content.substring(start, Math.min(content.length(), start + MAX_LINE)));
		}
	}

	private static String format(String msgFormat, Object... args) {
		try {
			return String.format(msgFormat, args);
		} catch (Exception e) {
			return msgFormat;
		}
	}

	private String remember(String level, String msg) {
		synchronized (mHistory) {
			// Removing index 0 of an ArrayList shifts every remaining entry, at most 199 here.
			if (mHistory.size() >= HISTORY_SIZE) {
				mHistory.remove(0);
			}
			mHistory.add(level + ": " + msg);
		}
		// String.valueOf turns a null message into the text null, matching the "V: null" form
		// stored in the history.
		return String.valueOf(msg);
	}
}
