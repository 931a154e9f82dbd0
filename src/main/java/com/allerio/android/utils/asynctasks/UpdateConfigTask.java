package com.allerio.android.utils.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.allerio.android.R;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

/**
 * Downloads the live config of the active event and stores it. Executed with true, the new
 * config is also applied at once: it is reloaded and the app returns home to redraw with it.
 */
public class UpdateConfigTask extends AsyncTask<Boolean, Void, Boolean> {

    private final Activity mActivity;
    private boolean mApply = false;

    public UpdateConfigTask(final Activity activity) {
        mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(final Boolean... apply) {
        mApply = apply.length > 0 && apply[0];
        return AppConfig.updateRemoteConfig(mActivity, null);
    }

    @Override
    protected void onPostExecute(final Boolean updated) {
        if (updated) {
            UserNotificationManager.showToast(mActivity, R.string.ui_msg_config_updated, UserNotificationManager.ToastType.SUCCESS);
            if (mApply) {
                DataStoreSingleton.getInstance(mActivity).getConfig(mActivity, true);
                Navigation.goHome(mActivity);
            }
        } else {
            UserNotificationManager.showToast(mActivity, R.string.ui_msg_config_not_updated, UserNotificationManager.ToastType.FAILURE);
        }
    }
}
