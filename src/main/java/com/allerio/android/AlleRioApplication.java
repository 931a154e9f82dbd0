package com.allerio.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.managers.LocaleManager;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.ioc.AndroidModule;
import com.ixnelio.android.net.OkHttpClientSingleton;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.services.ffq.FireAndForgetQueueService;
import com.ixnelio.android.services.ffq.container.FfQueueItem;
import com.ixnelio.android.services.ibeacon.BeaconInfo;
import com.ixnelio.common.utils.date.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The application: holds the app context, the injection graph and the app-wide helpers, which
 * the rest of the code reaches through the static getters, and the event facts several screens
 * and services share.
 */
public class AlleRioApplication extends Application {

    /** Where the beacon identifiers of the event are asked from; the answer is a JSON array of "uuid,major,minor". */
    private static final String BEACONS_ENDPOINT = "/secure/rest/hotspots/rpc/beacons";
    private static final String PREF_BEACON_IDENTIFIERS = "beacon_identifiers";

    private static Context sAppContext;
    private static ObjectGraph sObjectGraph;
    private static BuildInfo sBuildInfo;
    private static DeviceInfoUtils sDeviceInformation;
    private static LocaleManager sLocaleManager;

    private static List<BeaconInfo> sBeaconIdentifiers;
    private static long[] sEventStartStopTime;
    /** How many activities are between onResume and onPause; more than 0 means the app is in view. */
    private static int sResumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        sBuildInfo = new BuildInfo(sAppContext);
        sDeviceInformation = new DeviceInfoUtils(sAppContext);
        sLocaleManager = new LocaleManager(sAppContext);
        // Dagger finds the hand-written AndroidModule$$ModuleAdapter by name.
        sObjectGraph = ObjectGraph.create(new AndroidModule());
        // The list and detail screens show their pictures through the shared image loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(sAppContext));
    }

    public static synchronized void activityPaused() {
        sResumedActivities--;
    }

    public static synchronized void activityResumed() {
        sResumedActivities++;
    }

    /**
     * Queues a request on the fire-and-forget queue, which sends it when the device is online.
     */
    public static void addToFFQueue(final Context context, final FfQueueItem item) {
        FireAndForgetQueueService.addToQueue(context, item);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * The beacons the event has hotspots at. Reloading asks the server (so it must not run on the
     * UI thread) and keeps the answer for later runs; without reloading the kept list is used.
     * @return the beacons, empty if none are known
     */
    public static synchronized List<BeaconInfo> getBeaconIdentifierList(final boolean reload) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(sAppContext);
        if (reload) {
            try {
                final long namespace = DataStoreSingleton.getInstance(sAppContext).getConfig(sAppContext, false).getNamespace();
                final Request request = new Request.Builder()
                        .url(NetworkBase.getRestServer(sAppContext) + BEACONS_ENDPOINT)
                        .addHeader("EGNAMESPACE", Long.toString(namespace))
                        .addHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(sAppContext))
                        .build();
                final Response response = OkHttpClientSingleton.getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    prefs.edit().putString(PREF_BEACON_IDENTIFIERS, response.body().string()).apply();
                    sBeaconIdentifiers = null;
                } else {
                    Log.warn("^ APP: beacon identifiers not loaded: " + response.code());
                    response.body().close();
                }
            } catch (Exception e) {
                Log.warn("^ APP: beacon identifiers not loaded: " + e.getMessage());
            }
        }

        if (sBeaconIdentifiers == null) {
            final List<BeaconInfo> beacons = new ArrayList<BeaconInfo>();
            try {
                final JSONArray identifiers = new JSONArray(prefs.getString(PREF_BEACON_IDENTIFIERS, "[]"));
                for (int i = 0; i < identifiers.length(); i++) {
                    beacons.add(new BeaconInfo(identifiers.getString(i)));
                }
            } catch (Exception e) {
                Log.warn("^ APP: stored beacon identifiers unreadable: " + e.getMessage());
            }
            sBeaconIdentifiers = beacons;
        }
        return sBeaconIdentifiers;
    }

    public static BuildInfo getBuildInfo() {
        return sBuildInfo;
    }

    public static DeviceInfoUtils getDeviceInformation() {
        return sDeviceInformation;
    }

    /**
     * When the event's programme starts and ends: the first session start and the last session
     * end, read from the data when reloading or first asked.
     * @return {start, stop} in milliseconds since the epoch, 0 where unknown
     */
    public static synchronized long[] getEventStartStopTime(final boolean reload) {
        if (reload || sEventStartStopTime == null) {
            final long[] startStop = new long[2];
            final Cursor c = DataStoreSingleton.getInstance(sAppContext).getDB().getReadableDatabase()
                    .rawQuery("SELECT MIN(runningTime_from), MAX(runningTime_to) FROM sessions", null);
            try {
                if (c.moveToFirst()) {
                    for (int i = 0; i < 2; i++) {
                        final Date date = c.isNull(i) ? null : TimeFormatter.convertSqliteStringToDate(c.getString(i));
                        startStop[i] = date == null ? 0 : date.getTime();
                    }
                }
            } finally {
                c.close();
            }
            sEventStartStopTime = startStop;
        }
        return sEventStartStopTime;
    }

    public static LocaleManager getLocaleManager() {
        return sLocaleManager;
    }

    public static ObjectGraph getObjectGraph() {
        return sObjectGraph;
    }
}
