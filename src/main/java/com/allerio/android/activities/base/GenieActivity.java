/*
 * Defines the contract shared by the app's base activities. It covers access to configuration, the
 * datastore and database, the string cache, locale, build and device information, cursor handling,
 * navigation home, adverts, connectivity, and secure and authentication state. The integer
 * constants tag which kind of base activity an implementation is, and getActivityType returns one
 * of them.
 */
package com.allerio.android.activities.base;

import android.database.Cursor;
import android.view.LayoutInflater;

import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.allerio.android.utils.managers.LocaleManager;
import com.ixnelio.android.db.access.DatabaseCache;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.caching.PersistentStringCache;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.FeatureConfig;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.Datastore;

public interface GenieActivity {

    /**
     * Values returned by getActivityType; GenieAbcActivity reports ACTIVITY_TYPE_EG_ABS_ACTIVITY.
     */
    public static final int ACTIVITY_TYPE_EG_ACTIVITY = 0;

    public static final int ACTIVITY_TYPE_EG_FRAGMENT_ACTIVITY = 1;

    public static final int ACTIVITY_TYPE_EG_LIST_ACTIVITY = 2;

    public static final int ACTIVITY_TYPE_EG_TAB_ACTIVITY = 3;

    public static final int ACTIVITY_TYPE_EG_VIEWPAGER_ACTIVITY = 4;

    public static final int ACTIVITY_TYPE_EG_ABS_ACTIVITY = 5;

    void checkForNotifications();

    /**
     * GenieAbcActivity hands this and requery to DbHelper.
     */
    void close(Cursor c);

    int getActivityType();

    BuildInfo getBuildInfo();

    AppConfig getConfig();

    Datastore getDataStore();

    GenieConnectDatabase getDatabase();

    DatabaseCache getDatabaseCache();

    DeviceInfoUtils getDeviceInfo();

    FeatureConfig getFeatureConfig();

    /**
     * android.app.Activity already has a public getLayoutInflater(), so implementing activities
     * satisfy this without extra code.
     */
    LayoutInflater getLayoutInflater();

    LocaleManager getLocaleManager();

    String getRestServer();

    PersistentStringCache getStringCache();

    WidgetConfig getWidgetConfig();

    void goHome();

    void hideAdvert();

    /**
     * In GenieAbcActivity this turns true after a successful login result or an explicit
     * setIsAuthenticated call.
     */
    boolean isAuthenticated();

    boolean isConnected();

    boolean isInsideTab();

    /**
     * In GenieAbcActivity this comes from the "is_secure" intent extra read in onCreate.
     */
    boolean isSecure();

    void requery(Cursor c);

    /**
     * Show or hide the refresh indicator, optionally with a refresh button.
     * 
     * @param show
     *            {@code true} to show the indicator; {@code false} to hide it.
     * @param hasRefresh
     *            whether a refresh button should be shown.
     */
    void showIndicator(boolean show, boolean hasRefresh);
}
