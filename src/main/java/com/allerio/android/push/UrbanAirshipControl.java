package com.allerio.android.push;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.urbanairship.UAirship;

/**
 * Controls push notifications through Urban Airship. Pushes are addressed to an alias naming the
 * event and the logged-in visitor, so it is updated whenever the login or the event changes.
 */
public class UrbanAirshipControl {

    /**
     * @return "{namespace}_{visitorId}" for a logged-in visitor, or "{namespace}" without one
     */
    public static String getUrbanAirshipAlias(Context context) {
        final long namespace = DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace();
        final LoginCredentials credentials = VisitorLoginManager.getVisitorCredentials(context, namespace);
        return credentials == null ? String.valueOf(namespace) : namespace + "_" + credentials.getUserId();
    }

    public static void startUrbanAirship(Context context) {
        UAirship.shared().getPushManager().setPushEnabled(true);
        updateUrbanAirshipAlias(context, "Start");
    }

    public static void stopUrbanAirship(Context context) {
        UAirship.shared().getPushManager().setPushEnabled(false);
    }

    /**
     * @param reason why the alias changes, for the log
     */
    public static void updateUrbanAirshipAlias(Context context, String reason) {
        if (!UAirship.isFlying()) {
            Log.debug("^ PUSH: not flying, alias not updated (" + reason + ")");
            return;
        }
        final String alias = getUrbanAirshipAlias(context);
        Log.info("^ PUSH: alias " + alias + " (" + reason + ")");
        UAirship.shared().getPushManager().setAlias(alias);
    }
}
