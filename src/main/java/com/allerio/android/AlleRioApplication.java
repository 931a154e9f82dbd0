package com.allerio.android;

import android.app.Application;
import android.content.Context;

import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.managers.LocaleManager;
import com.ixnelio.android.ioc.AndroidModule;

import dagger.ObjectGraph;

/**
 * The application: holds the app context, the injection graph and the app-wide helpers, which
 * the rest of the code reaches through the static getters.
 */
public class AlleRioApplication extends Application {

    private static Context sAppContext;
    private static ObjectGraph sObjectGraph;
    private static BuildInfo sBuildInfo;
    private static DeviceInfoUtils sDeviceInformation;
    private static LocaleManager sLocaleManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        sBuildInfo = new BuildInfo(sAppContext);
        sDeviceInformation = new DeviceInfoUtils(sAppContext);
        sLocaleManager = new LocaleManager(sAppContext);
        // Dagger finds the hand-written AndroidModule$$ModuleAdapter by name.
        sObjectGraph = ObjectGraph.create(new AndroidModule());
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static BuildInfo getBuildInfo() {
        return sBuildInfo;
    }

    public static DeviceInfoUtils getDeviceInformation() {
        return sDeviceInformation;
    }

    public static LocaleManager getLocaleManager() {
        return sLocaleManager;
    }

    public static ObjectGraph getObjectGraph() {
        return sObjectGraph;
    }
}
