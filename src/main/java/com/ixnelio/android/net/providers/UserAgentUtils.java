/*
 * Builds two identification strings for outgoing requests from device, build and app data. The
 * general one is cached per locale. The semicolon-separated one adds the data version, connection
 * type and screen size. getInstance shares a single instance, and the context given on its first
 * call is the one every later call uses. Both strings take their code version from the library
 * build text resource through getTidyCodeVersionString.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.managers.LocaleManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.NetworkHeaders;

public class UserAgentUtils implements NetworkHeaders {
	private static UserAgentUtils sInstance;

	private static final Object sLockObject = new Object();
	private final Context mContext;

	/**
	 * Result cached by getUserAgent, reused while the locale stays equal to mCurrentLocale and the
	 * cached text is not empty.
	 */
	private String mUserAgent;
	private String mCurrentLocale;

	private static final String CHROME_USER_AGENT = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.13 (KHTML, like Gecko) Chrome/24.0.1290.1 Safari/537.13";

	private final static String FORCE_GZIP = "x_gc_gzip";

	public String getChromeBrowserUserAgent() {
		return CHROME_USER_AGENT;
	}
	
	private static final String CONNECTION_METHOD_OFFLINE = "offline";
	private static final String CONNECTION_METHOD_WIFI = "wifi";
	private static final String CONNECTION_METHOD_OTHER = "other";

	private UserAgentUtils(final Context context) {
		mContext = context;
	}

	/**
	 * Maps the active network to one of three labels. Each of these yields "offline": a missing
	 * service, no active network, a network not in CONNECTED state, or any exception. Only
	 * TYPE_WIFI gives "wifi", and any other connected type gives "other".
	 */
	private String getCurrentConnectionType() {
		String connType = CONNECTION_METHOD_OFFLINE;

		try {
			final ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null) {
				final NetworkInfo info = cm.getActiveNetworkInfo();

				if ((info == null) || (info.getState() != NetworkInfo.State.CONNECTED)) {
					connType = CONNECTION_METHOD_OFFLINE;
				} else {

					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						connType = CONNECTION_METHOD_WIFI;
					} else {
						connType = CONNECTION_METHOD_OTHER;
					}
				}
			} else {
				connType = CONNECTION_METHOD_OFFLINE;
			}
		} catch (final Exception e) {
			connType = CONNECTION_METHOD_OFFLINE;
		}

		return connType;
	}

	/**
	 * Not cached, so connection type and screen size are read fresh on each call. Example shape:
	 * "MAKER MODEL;23;2.1;4.0;12;wifi;{1080x1920}", giving device, SDK level, APK version, code
	 * version, data version, connection and size in that order.
	 */
	public String getGmUserAgent() {
		final StringBuilder sb = new StringBuilder();

		final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		final String apkVersion = AlleRioApplication.getBuildInfo().getVersionName();
		final String codeVersion = getTidyCodeVersionString();
		final String dataVersion;

		// When updates can be received, the stored version under the prefs key for index 0 is
		// used, falling back to the packaged data version resource. Otherwise the fixed label
		// "LIVE" is sent.
		if (DeltaUtils.canRecieveUpdates(mContext)) {
			dataVersion = defaultPrefs.getString(MultiEventHelper.getCurrentVersionPrefsKey(mContext, 0),
					getString(R.string.event_packaged_data_version));
		} else {
			dataVersion = "LIVE";
		}

		// If the display metrics cannot be read, these stay at -1 and the output ends in {-1x-1}.
		int width = -1;
		int height = -1;

		try {
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			final WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);

			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;
		} catch (final Exception e) {
			// DO nothing
		}

		// Semicolons are removed from the device name because ';' separates the fields of this
		// string.
		sb.append((Build.MANUFACTURER + " " + Build.MODEL).replace(";", "").trim());
		sb.append(';');

		sb.append(Build.VERSION.SDK_INT);
		sb.append(';');

		sb.append(apkVersion);
		sb.append(';');

		sb.append(codeVersion);
		sb.append(';');

		sb.append(dataVersion);
		sb.append(';');

		sb.append(getCurrentConnectionType());
		sb.append(';');

		sb.append('{');
		sb.append(width);
		sb.append('x');
		sb.append(height);
		sb.append('}');

		return sb.toString();
	}

	private String getString(final int resid) {
		return mContext.getString(resid);
	}

	/**
	 * Text inside R.string.library_build starts with "Build: " followed by the
	 * version on the first line, optionally followed by a second line.
	 * 
	 * @return The tidied version from the first line, or "n/a".
	 */
	private final String getTidyCodeVersionString() {
		String version = getString(R.string.library_build);

		// Worked example: "Build: 4.2.1\nextra" loses the prefix, splits into two lines and yields
		// "4.2.1". One line also returns its trimmed text, and three or more lines give "n/a".
		version = version.replace("Build: ", "");
		final String[] items = version.trim().split("\n");
		String ret;

		if ((items.length == 2) || (items.length == 1)) {
			ret = items[0];
		} else {
			ret = "n/a";
		}

		return ret.trim();
	}

	/**
	 * Synchronized so the locale check and the update of mCurrentLocale and mUserAgent happen
	 * together. The string is rebuilt on the first call, when the locale changes, or when the
	 * cached value is empty.
	 */
	public synchronized String getUserAgent() {
		final String locale = getLocaleManager().getCurrentLocale();

		if (mCurrentLocale == null) {
			mCurrentLocale = locale;
		} else {
			if ((mCurrentLocale.equals(locale)) && (StringUtils.has(mUserAgent))) {
				return mUserAgent;
			}
			mCurrentLocale = locale;
		}

		final String appVersion = AlleRioApplication.getBuildInfo().getVersionName();
		// Result shape: "AppName/code/apk (Android; Android OS release; API n; MAKER MODEL;
		// locale) x_gc_gzip", with the gzip token after the closing parenthesis.
		final StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.app_name));
		sb.append('/');
		sb.append(getTidyCodeVersionString());
		sb.append('/');
		sb.append(appVersion);
		sb.append(' ');

		sb.append('(');
		sb.append("Android");
		sb.append("; ");
		sb.append("Android OS ");
		sb.append(Build.VERSION.RELEASE);
		sb.append("; ");
		sb.append("API ");
		sb.append(Build.VERSION.SDK_INT);
		sb.append("; ");
		sb.append(Build.MANUFACTURER);
		sb.append(' ');
		sb.append(Build.MODEL);
		sb.append("; ");
		sb.append(mCurrentLocale);
		sb.append(") ");
		sb.append(FORCE_GZIP);

		mUserAgent = sb.toString().trim();

		return mUserAgent;
	}

	/**
	 * The instance is created under sLockObject with a second null check, so concurrent first
	 * callers construct it once.
	 */
	public static UserAgentUtils getInstance(final Context context) {
		if (sInstance == null) {
			synchronized (sLockObject) {
				if (sInstance == null) {
					sInstance = new UserAgentUtils(context);
				}
			}
		}

		return sInstance;
	}

	private static LocaleManager getLocaleManager() {
		return AlleRioApplication.getLocaleManager();
	}
}
