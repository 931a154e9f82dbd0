package com.ixnelio.android.net.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.allerio.android.utils.Log;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * Connectivity, reply and file helpers of the network code.
 */
public class NetworkUtils {

    private static final String PREFS_GM_UUID = "gm_uuid";

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     *
     * @return true when nothing is left inside it
     */
    public static boolean clearDirectory(Context context, String directory) {
        final File dir = new File(directory);
        boolean result = true;
        final File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result &= clearDirectory(context, file.getPath());
                }
                result &= file.delete();
            }
        }
        return result;
    }

    /**
     * @return the platform name sent in the X-GM-PLATFORM header
     */
    public static String getGmPlatform() {
        return Analytics.AnalyticsHeaders.VALUE_PLATFORM_ANDROID;
    }

    /**
     * @return the id of this installation, made on first use and kept in the default preferences
     */
    public static synchronized String getGmUuid(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString(PREFS_GM_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_GM_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * @throws IllegalArgumentException for text that is not a URL
     */
    public static URL getUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a URL: " + url, e);
        }
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean isConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @param request the request the code answers, named in the log when it failed
     * @return true for a 2xx reply
     */
    public static boolean isRequestSuccessful(Object request, int responseCode) {
        final boolean success = responseCode >= 200 && responseCode < 300;
        if (!success) {
            Log.debug("^ NET: HTTP " + responseCode + " for " + request);
        }
        return success;
    }
}
