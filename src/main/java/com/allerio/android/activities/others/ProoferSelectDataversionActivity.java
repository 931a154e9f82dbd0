/*
 * Lets a CMS-authenticated user browse the dataversions available for the app's namespace and pick
 * one to load. Once authentication holds, onLoginSuccess starts AsyncGetDataversionsTask. That
 * task fills mDataversionArray from a string cache keyed by namespace or from a live download, and
 * caches fresh downloads. onPostExecute then builds the adapter, scrolls to the current
 * dataversion and shows the count, while a 401 response clears the CMS credentials and reruns
 * doSecureCheck. A text watcher registered in onResume and removed in onPause sends the search
 * text to the adapter's filter. Tapping a row asks for confirmation and then runs
 * LoadDataversionTask for that dataversion's name.
 */
package com.allerio.android.activities.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.entity.DataversionAdapter;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.LoadDataversionTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.GsonHelper;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.net.container.gson.entities.DataversionGsonModel;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Special Activity to enable the content proofer to set which Dataversion is used.
 *
 */
public class ProoferSelectDataversionActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created only after a successful load in onPostExecute; the filter watcher and the count
     * label both read it.
     */
    private DataversionAdapter mAdapter;
    private ListView mList;

    private TextView mTvAppCount;

    private TextView mTvApplicationBuild;
    private EditText mEditFilter;

    /**
     * Holds -1 until onCreate reads the namespace from config; the task uses it as the cache key.
     */
    private long mCurrentNamespace = -1;
    private TextView mTvEmpty;

    /**
     * When false at the end of onCreate, no load starts there; loading then waits for
     * onLoginSuccess to be called.
     */
    private boolean mAuthenticated = false;
    /**
     * Name of the dataversion now in use; it is shown in the bottom bar and used to find the row
     * to scroll to.
     */
    private String mDataversion;

    /**
     * The task replaces this list wholesale with either the parsed cache or the downloaded
     * payload.
     */
    private List<DataversionGsonModel> mDataversionArray;

    /**
     * When true, onPostExecute switches the active data instance to 1 after every load attempt.
     */
    private boolean mIsMultiEvent;
    
    /**
     * If the CMS user is not logged in, this opens the login screen (type LOGIN_TYPE_CMS_USER,
     * request LOGIN_REQUEST_ACTIVITY). Otherwise it marks the activity as authenticated, so the
     * end of onCreate starts loading at once.
     */
    @Override
    protected void doSecureCheck() {
        CmsLoginManager loginMgr = CmsLoginManager.getCurrentCmsLoginManager(this);

        if (!loginMgr.isCMSUserAuthenticated()) {
            Intent cmsLoginIntent = new Intent(this, LoginActivity.class);
            Bundle b = new Bundle();
            b.putInt(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_CMS_USER);
            cmsLoginIntent.putExtras(b);
            this.startActivityForResult(cmsLoginIntent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
        } else {
            mAuthenticated = true;
        }
    }

    /**
     * Text colour follows the nav bar's white-text flag so it contrasts with the bottom bar, which
     * takes the action bar's current colour.
     */
    private void formatBottomBar() {
        if (getConfig().getArtwork().getNavBarColour().isWhiteText()) {
            mTvAppCount.setTextColor(getResources().getColor(android.R.color.white));
            mTvApplicationBuild.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            mTvAppCount.setTextColor(getResources().getColor(android.R.color.black));
            mTvApplicationBuild.setTextColor(getResources().getColor(android.R.color.black));
        }
        findViewById(R.id.bottom_bar).setBackgroundColor(getActionbar().getActionbarCurrentColour());
    }

    /**
     * If DeltaUtils allows updates, returns the stored version for instance 0, falling back to the
     * packaged data version resource; otherwise returns the literal "LIVE".
     */
    private String getCurrentDataversion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        return DeltaUtils.canRecieveUpdates(this) ? prefs.getString(
                MultiEventHelper.getCurrentVersionPrefsKey(this, 0),
                getString(R.string.event_packaged_data_version)) : "LIVE";
    }

    /**
     * Linear scan by exact name; returns -1 for a null name or no match, so with names [A, B, C]
     * and "B" the result is 1.
     */
    private int getPostionById(String dataversion) {

        if (dataversion != null) {
            for (int i = 0; i < mDataversionArray.size(); i++) {
                DataversionGsonModel ver = mDataversionArray.get(i);
                if (dataversion.equals(ver.getName())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Clearing the text fires afterTextChanged while the watcher is registered, which resets the
     * adapter filter.
     */
    public void onClearSearchClick(View v) {
        mEditFilter.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofer_app_select);

        // Read before any load starts, since the task builds its cache key from this namespace.
        mCurrentNamespace = getConfig().getNamespace();
        mDataversion = getCurrentDataversion();

        getActionbarCommon().setTitle("Dataversion Selection");

        mList = (ListView) findViewById(R.id.list);

        mTvAppCount = (TextView) findViewById(R.id.tvCount);
        mTvApplicationBuild = (TextView) findViewById(R.id.tvAppBuild);
        mEditFilter = (EditText) findViewById(R.id.edit_search);
        mTvEmpty = (TextView) findViewById(R.id.empty);

        // Placeholder only; onPostExecute sets the real count after a successful load.
        mTvAppCount.setText("0 dataversions");
        mTvApplicationBuild.setText("Current Dataversion: " + mDataversion);

        mDataversionArray = new ArrayList<DataversionGsonModel>(1000);

        // The empty view carries the please-wait, no-results and error texts that the task sets.
        mList.setEmptyView(mTvEmpty);
        mList.setOnItemClickListener(this);

        getActionbar().showAction(GenieActionbar.ACTION.REFRESH, true);

        formatBottomBar();

        // True here only if doSecureCheck already found the CMS user authenticated.
        if (mAuthenticated) {
            onLoginSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEditFilter.removeTextChangedListener(filterTextWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The model comes from the tapped view's tag; a null tag makes the tap do nothing.
        final DataversionGsonModel ver = (DataversionGsonModel) view.getTag();

        if (ver != null) {
            new AlertDialog.Builder(this).setTitle("Load specific dataversion")
                        .setMessage("You are about to load dataversion '" + ver.getName() + "'")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The namespace is re-read from the data store config at tap time
                                // rather than taken from mCurrentNamespace.
                                AsyncTaskUtils.execute(new LoadDataversionTask(
                                                            ProoferSelectDataversionActivity.this,
                                                            getDataStore().getConfig(ProoferSelectDataversionActivity.this, false).getNamespace(),
                                                            LoadDataversionTask.Action.LOAD_SPECIFIC_DATAVERSION, ver.getName()));
                            }

                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoginSuccess() {
        if (isConnected()) {
            // TRUE lets the task try the cache first, while the refresh action passes FALSE to
            // force a download.
            AsyncTaskUtils.execute(new AsyncGetDataversionsTask(), new Boolean[]{Boolean.TRUE});
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditFilter.removeTextChangedListener(filterTextWatcher);
    }

    public void onPlaceMarkerClick(View v) {
        // The placemarker action is shown only when onPostExecute found the current dataversion in
        // the list.
        mList.setSelection(getPostionById(mDataversion));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRefreshClick(View v) {
        if (isConnected()) {
            AsyncTaskUtils.execute(new AsyncGetDataversionsTask(), new Boolean[]{Boolean.FALSE});
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mEditFilter != null) {
            // Registered here and removed in onPause, so filtering runs only while the activity is
            // in the foreground.
            mEditFilter.addTextChangedListener(filterTextWatcher);
        }
    }

    @Override
    protected boolean shouldMakeLockoutCheck() {
        // Opts this screen out of the base class lockout check.
        return false;
    }

    @Override
    public void showIndicator(boolean state, boolean isMainProgress) {
        // Always passes true for isMainProgress, whatever the caller asked for.
        super.showIndicator(state, true);
    }

    private final TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Each edit re-filters the adapter with the full current text.
            mAdapter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The single Boolean parameter chooses whether to try the cache, and the result is the HTTP
     * status code, or -1 when nothing produced one.
     */
    class AsyncGetDataversionsTask extends AsyncTask<Boolean, Integer, Integer> {

        private static final String CACHE_GROUP = "dataversions";
        private static final int HTTP_UNKNOWN_ERROR = -1;
        private static final int HTTP_OK = 200;

        private void addToCache(String data) {
            // Entries sit under one group and are keyed by the namespace as a string, so each
            // namespace keeps its own list.
            getStringCache().put(CACHE_GROUP, String.valueOf(mCurrentNamespace), data);
        }

        @Override
        protected Integer doInBackground(Boolean... param) {

            Gson gson = new GsonBuilder().create();
            boolean useCache = param[0];
            boolean cacheHit = false;
            Log.info("^ PROOFER: starting GetAppsTask. Using cache? " + useCache);
            int resultCode = HTTP_UNKNOWN_ERROR;

            // Cleared before either source is tried, so a failed attempt leaves an empty list
            // behind.
            mDataversionArray.clear();

            if (useCache) {
                String dataversions = getFromCache();
                boolean hasCache = StringUtils.has(dataversions);
                if (hasCache) {
                    try {
                        // Any parse exception leaves resultCode at -1 and cacheHit false, which
                        // sends control into the download branch below.
                        mDataversionArray = gson.fromJson(dataversions, GsonHelper.getListTypeForClass(DataversionGsonModel.class));
                        resultCode = HTTP_OK;
                        cacheHit = true;
                    } catch (Exception e1) {
                        // An unreadable cache entry falls through to a live download
                    }
                }
            }

            // The download runs when the cache was skipped, missing, empty or unreadable.
            if (!useCache || (useCache && resultCode != HTTP_OK)) {

                CmsLoginManager cmsLogin = CmsLoginManager.getCurrentCmsLoginManager(ProoferSelectDataversionActivity.this);
                NetworkDownloader net = new NetworkDownloader(ProoferSelectDataversionActivity.this, cmsLogin.getCMSUserAuthString("AsyncGetDataversionsTask()"));

                NetworkResultGsonContent result = net.getLiveDataArray(DataversionGsonModel.class, GenieEntity.DATAVERSION, true);

                // On failure the list is left as it was, but the response code is still returned,
                // so a 401 reaches onPostExecute.
                if (result.isSuccesful()) {
                    mDataversionArray = (ArrayList<DataversionGsonModel>) result.getPayload();
                    Log.info("^ PROOFER: Results = " + mDataversionArray.size());
                }
                resultCode = result.getResponseCode();
            }

            // Only a fresh download with status 200 is written back; a cache hit is not re-cached.
            if (mDataversionArray != null && resultCode == HTTP_OK && !cacheHit) {
                if (mDataversionArray != null) {
                    addToCache(gson.toJson(mDataversionArray, GsonHelper.getListTypeForClass(DataversionGsonModel.class)));
                }
            }

            return resultCode;
        }

        private String getFromCache() {
            return getStringCache().get(CACHE_GROUP, String.valueOf(mCurrentNamespace));
        }

        public void onPlaceMarkerClick(View v) {
            mList.setSelection(getPostionById(mDataversion));
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Default text for an empty list; the error branches below replace it.
            mTvEmpty.setText(R.string.proofer_no_results);

            // Success needs status 200 and a non-empty list, so a 200 with zero items drops to the
            // last branch and shows an error toast with length 0.
            if (result != null && result == HTTP_OK && mDataversionArray.size() > 0) {

                mAdapter = new DataversionAdapter(ProoferSelectDataversionActivity.this, mDataversionArray, mDataversion);

                findViewById(R.id.filter_segment).setVisibility(View.VISIBLE);
                mList.setFastScrollEnabled(true);
                mList.setAdapter(mAdapter);
                // Scrolls the list to the row of the dataversion now in use.
                mList.setSelection(getPostionById(mDataversion));
                mTvAppCount.setText(mAdapter.getCount() + " dataversions");

                // The placemarker action appears only when the current dataversion is in the
                // loaded list.
                if (getPostionById(mDataversion) != -1) {
                    getActionbar().showAction(GenieActionbar.ACTION.PLACEMARKER, true);
                } else {
                    getActionbar().showAction(GenieActionbar.ACTION.PLACEMARKER, false);
                }

            } else if (result != null && result == 401) {
                // A 401 clears the stored CMS credentials and reruns doSecureCheck, which opens
                // the login screen if the manager no longer reports the user as authenticated.
                mTvEmpty.setText(R.string.proofer_unauthorised);
                UserNotificationManager.showToast(ProoferSelectDataversionActivity.this, "Unauthorised", UserNotificationManager.ToastType.FAILURE);
                CmsLoginManager.getCurrentCmsLoginManager(ProoferSelectDataversionActivity.this).setCMSUserCredentials(null);
                ProoferSelectDataversionActivity.this.doSecureCheck();
            } else {
                // A null result is reported as -1 in the message.
                UserNotificationManager.showToast(ProoferSelectDataversionActivity.this, "Error parsing reply (" + (result != null ? result : HTTP_UNKNOWN_ERROR) + ") - Vector length = "
                        + mDataversionArray.size(), UserNotificationManager.ToastType.FAILURE);
                mTvEmpty.setText(R.string.proofer_something_went_wrong_try_refreshing);
            }
            
            if (mIsMultiEvent) {
                getDataStore().setActiveDataInstance(ProoferSelectDataversionActivity.this, 1, false);
            }
            
            // The indicator is hidden after every outcome, pairing with onPreExecute.
            showIndicator(false, true);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, showing progress and the
            // please-wait text in the empty view.
            showIndicator(true, true);
            mTvEmpty.setText(R.string.please_wait);
        }
    }
}
