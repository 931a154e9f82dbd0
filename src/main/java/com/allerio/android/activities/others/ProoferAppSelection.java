/*
 * Lets a signed-in CMS user pick an event to load. doSecureCheck either sets mAuthenticated or
 * opens the CMS login for a result. onCreate fetches the event list at once only when already
 * authenticated; otherwise onLoginSuccess starts the fetch after login. GetAppsTask downloads the
 * events in the background and fills the list with each name and id. On a 401 it clears the stored
 * CMS credentials and runs the login check again. Choosing a row starts loading that event's last
 * published data version.
 */
package com.allerio.android.activities.others;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.asynctasks.LoadDataversionTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.google.gson.Gson;
import com.ixnelio.android.net.container.gson.entities.AppGsonModel;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.platform.json.IJsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Proofer screen listing the events (apps) of the CMS the signed-in CMS user can see. Picking
 * one loads its last published data version into the app.
 */
public class ProoferAppSelection extends GenieBaseActivity implements AdapterView.OnItemClickListener {

    private ListView mList;
    private TextView mTvEmpty;
    private TextView mTvAppCount;
    /**
     * Set true only by doSecureCheck. onCreate reads it to decide whether to fetch straight away;
     * while it stays false, the fetch waits for onLoginSuccess.
     */
    private boolean mAuthenticated = false;
    /**
     * Holds the last successful download in list order; the row names are built from it in the
     * same order, and onItemClick relies on that.
     */
    private List<AppGsonModel> mApps = new ArrayList<AppGsonModel>();

    /**
     * @return the event record of the CMS, read from its JSON
     */
    public static AppGsonModel populateProoferEvent(final IJsonObject event) {
        // Turns the JSON object's string form into the event model with Gson.
        return new Gson().fromJson(event.toString(), AppGsonModel.class);
    }

    /**
     * Opens the CMS user login (type LOGIN_TYPE_CMS_USER, request LOGIN_REQUEST_ACTIVITY) unless a
     * CMS user is signed in.
     */
    @Override
    protected void doSecureCheck() {
        if (!CmsLoginManager.getCurrentCmsLoginManager(this).isCMSUserAuthenticated()) {
            final Intent cmsLoginIntent = new Intent(this, LoginActivity.class);
            cmsLoginIntent.putExtra(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_CMS_USER);
            // The login's answer comes back under LOGIN_REQUEST_ACTIVITY, and mAuthenticated stays
            // false on this path.
            startActivityForResult(cmsLoginIntent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
        } else {
            mAuthenticated = true;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofer_app_select);
        getActionbarCommon().setTitle("Event Selection");

        mList = (ListView) findViewById(R.id.list);
        mTvEmpty = (TextView) findViewById(R.id.empty);
        mTvAppCount = (TextView) findViewById(R.id.tvCount);
        ((TextView) findViewById(R.id.tvAppBuild)).setText("Current Event: " + getConfig().getNamespace());
        mList.setEmptyView(mTvEmpty);
        mList.setOnItemClickListener(this);
        getActionbar().showAction(GenieActionbar.ACTION.REFRESH, true);

        if (mAuthenticated) {
            onLoginSuccess();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The clicked position indexes mApps directly; for example, the third row loads the event
        // whose id is mApps.get(2).getId().
        AsyncTaskUtils.execute(new LoadDataversionTask(this, mApps.get(position).getId(),
                LoadDataversionTask.Action.LOAD_LAST_PUBLISHED, null));
    }

    @Override
    protected void onLoginSuccess() {
        // Passes null because no view was clicked; the refresh only needs connectivity.
        onRefreshClick(null);
    }

    @Override
    public void onRefreshClick(final View v) {
        if (isConnected()) {
            new GetAppsTask().execute();
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected boolean shouldMakeLockoutCheck() {
        // Opts this screen out of the lockout check.
        return false;
    }

    private class GetAppsTask extends AsyncTask<Void, Void, NetworkResultGsonContent> {

        @Override
        protected void onPreExecute() {
            showIndicator(true, true);
            // Replacing the empty text makes an empty list read as loading while the request runs,
            // not as no results.
            mTvEmpty.setText(R.string.please_wait);
        }

        @Override
        protected NetworkResultGsonContent doInBackground(final Void... params) {
            final CmsLoginManager cmsLogin = CmsLoginManager.getCurrentCmsLoginManager(ProoferAppSelection.this);
            // The CMS user's auth string authorises the live download of APP records, which are
            // returned as AppGsonModel items.
            return new NetworkDownloader(ProoferAppSelection.this, cmsLogin.getCMSUserAuthString("GetAppsTask()"))
                    .getLiveDataArray(AppGsonModel.class, GenieEntity.APP, true);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(final NetworkResultGsonContent result) {
            showIndicator(false, true);
            if (result.isSuccesful()) {
                // Unchecked cast: the download asked for AppGsonModel items, so the payload is
                // taken as a list of them.
                mApps = (List<AppGsonModel>) result.getPayload();
                final List<String> names = new ArrayList<String>();
                for (AppGsonModel app : mApps) {
                    // For example, an event named "Expo" with id 42 shows as "Expo (42)".
                    names.add(app.getName() + " (" + app.getId() + ")");
                }
                mList.setAdapter(new ArrayAdapter<String>(ProoferAppSelection.this, android.R.layout.simple_list_item_1, names));
                mTvAppCount.setText(mApps.size() + " events");
                // The empty text changes only after the data arrives, so an empty result now reads
                // as no results instead of please wait.
                mTvEmpty.setText(R.string.proofer_no_results);
            } else if (result.getResponseCode() == 401) {
                mTvEmpty.setText(R.string.proofer_unauthorised);
                // The rejected credentials are cleared before doSecureCheck runs again.
                CmsLoginManager.getCurrentCmsLoginManager(ProoferAppSelection.this).setCMSUserCredentials(null);
                doSecureCheck();
            } else {
                mTvEmpty.setText(R.string.proofer_something_went_wrong_try_refreshing);
                UserNotificationManager.showToast(ProoferAppSelection.this,
                        UserNotificationManager.getNetworkResultError(ProoferAppSelection.this, result),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
