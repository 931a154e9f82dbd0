package com.allerio.android.utils.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allerio.android.activities.multievent.AppsMultiEventResetActivity;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.services.ServiceManager;

/**
 * Helpers of multi-event apps, where a secondary event's data can be opened on top of the
 * primary event's (see the data instances of the Datastore).
 */
public class MultiEventHelper {

    /**
     * @return the preference key of the current data version of the active data instance.
     */
    public static String getCurrentVersionPrefsKey(final Context context) {
        return getCurrentVersionPrefsKey(context, DataStoreSingleton.getInstance(context).getActiveDataInstance());
    }

    /**
     * @param dataInstance the data instance (0 primary, 1 secondary).
     * @return the preference key of the current data version of that instance.
     */
    public static String getCurrentVersionPrefsKey(final Context context, final int dataInstance) {
        return "current_data_version_" + dataInstance;
    }

    /**
     * @return true when no data service runs, so the active event can be switched.
     */
    public static boolean isAppSwitchableNow(final Context context) {
        return !ServiceManager.areAnyDataServicesRunning(context);
    }

    /**
     * Leaves the secondary event for the event selector: the data switches back to the primary
     * event, which then opens home on its multi-event selector.
     */
    public static void onMultiEventReturnClick(final Activity activity) {
        final Intent intent = new Intent(activity, AppsMultiEventResetActivity.class);
        intent.putExtra(AppsMultiEventResetActivity.RESET_MODE_EXTRA, AppsMultiEventResetActivity.MODE_REVERT);
        Navigation.startActivityCarefully(activity, intent);
    }
}
