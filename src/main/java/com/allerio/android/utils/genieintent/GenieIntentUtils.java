package com.allerio.android.utils.genieintent;

import android.app.Activity;

import com.allerio.android.R;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.UserNotificationManager;

import java.util.Locale;

public class GenieIntentUtils {

    /**
     * @return true if the url is a genie intent, a url with a "genieintents" path segment
     *         followed by its parameters.
     */
    public static boolean isThisValidGenieIntentUrl(final String url) {
        return url != null && url.toLowerCase(Locale.US).contains("/genieintents;");
    }

    /**
     * Goes where a resolved genie intent leads; a null result tells the user nothing was found.
     *
     * @param finishActivity true to close the activity afterwards.
     */
    public static void processIntentResult(final Activity activity, final NavigationIntent result,
                                           final boolean finishActivity) {
        if (result == null) {
            UserNotificationManager.showToast(activity, R.string.sorry_nothing_found,
                    UserNotificationManager.ToastType.FAILURE);
        } else {
            Navigation.navigateTo(activity, result);
        }

        if (finishActivity) {
            activity.finish();
        }
    }
}
