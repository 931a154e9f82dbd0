package com.allerio.android.utils.genieintent;

import android.app.Activity;

import com.allerio.android.R;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

public class GenieIntentResolver {

    /**
     * Works out where a genie intent leads. A "view" intent opens the details of its entity;
     * an intent for another event, or with another action, gives a failure message.
     *
     * @return the result, or null when the entity is unknown.
     */
    public static NavigationIntent resolveIntent(final Activity activity, final GenieIntent intent) {
        final long namespace = DataStoreSingleton.getInstance(activity).getConfig(activity, false).getNamespace();

        final NavigationIntent result;
        if (intent.getAppId() > 0 && intent.getAppId() != namespace) {
            result = new NavigationIntent(activity.getString(R.string.ui_msg_genie_intent_other_event),
                    NavigationIntent.NotificationStyle.TOAST_FAILURE);
        } else if ("view".equalsIgnoreCase(intent.getAction())) {
            result = GenieIntentFactory.getEntityDetailsIntent(activity,
                    new Deeplink(intent.getEntityNamespace(), intent.getEntityId()), null);
        } else {
            result = new NavigationIntent(activity.getString(R.string.ui_msg_genie_intent_unknown_action),
                    NavigationIntent.NotificationStyle.TOAST_FAILURE);
        }
        return result;
    }
}
