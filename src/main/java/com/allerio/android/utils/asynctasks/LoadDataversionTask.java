/*
 * Switches the proofer app to a chosen data version of an event namespace. onPreExecute shows the
 * action-bar indicator. doInBackground fetches the app entity for the namespace and picks the
 * version according to the Action: the event's live version, null for live data, or a requested
 * version confirmed by a HEAD request. It then downloads the remote config, and only if that works
 * does it reset the event-specific settings and clear the local user store. mStatus carries the
 * failure reason to onPostExecute. That method either refreshes config, saves the live-mode
 * preference and initialises data before finishing the activity, or shows an error toast chosen by
 * the status.
 */
package com.allerio.android.utils.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.container.gson.entities.AppGsonModel;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.prefs.GlobalPreferencesEditor;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.platform.json.IJsonObject;

public class LoadDataversionTask extends AsyncTask<Void, Void, Boolean> {
    
    /**
     * The failure reasons are set in doInBackground and mapped to toast texts in onPostExecute;
     * STATUS_OK means no failure was recorded.
     */
    private static final int    STATUS_OK                               = 0;
    private static final int    STATUS_ERROR_EVENT_NOT_FOUND            = 1;
    private static final int    STATUS_ERROR_DATAVERSION_DOES_NOT_EXIST = 2;
    private static final int    STATUS_ERROR_UNABLE_TO_DOWNLOAD_CONFIG  = 3;
    
    private final Activity          mActivity;
    private final long              mNamespace;
    private final String            mRequestedDataversion;
    /**
     * The version handed to ProoferUtils.initialiseData; null stands for live data, and the toast
     * then reads "LIVE".
     */
    private String                  mVersionToLoad;
    private final Action            mAction;
    private final NetworkDownloader mNetworkDownloader;
    private int                     mStatus = STATUS_OK;
    
    public LoadDataversionTask(Activity activity, long namespace, Action action, String dataversion) {
        mActivity = activity;
        mNamespace = namespace;
        mRequestedDataversion = dataversion;
        mAction = action;
        final CmsLoginManager cmsLogin = CmsLoginManager.getCurrentCmsLoginManager(activity);
        // Every request in this task runs with the current CMS user's auth string.
        mNetworkDownloader = new NetworkDownloader(mActivity, cmsLogin.getCMSUserAuthString("LoadDataversionTask()"));
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        
        // Success needs both flags set; the config download is only attempted once the version has
        // been resolved.
        boolean gotEventInfo = false;
        boolean gotConfig    = false;
        
        // get the version data we need to load (if it exists)
        final AppGsonModel event = getFullEvent(mNamespace);
        if (event != null) {
            switch (mAction) {
                case LOAD_LAST_PUBLISHED:
                    Log.info("^ PROOFER: LoadLatestDataversionTask - Dataversion: " + event.getLiveVersion());
                    mVersionToLoad = event.getLiveVersion();
                    gotEventInfo = true;
                    break;
                case LOAD_LIVE:
                    Log.info("^ PROOFER: LoadLatestDataversionTask - Dataversion: LIVE");
                    mVersionToLoad = null;
                    gotEventInfo = true;
                    break;
                case LOAD_SPECIFIC_DATAVERSION:
                    Log.info("^ PROOFER: LoadLatestDataversionTask - Checking if Dataversion exists: '" + mRequestedDataversion + "'");
                    // The HEAD request only confirms that the dataversion exists; its body is not
                    // used.
                    final NetworkResultJsonContent result = mNetworkDownloader.doHeadRequestForEntity(GenieEntity.DATAVERSION, mRequestedDataversion);
                    if (result.isSuccesful()) {
                        // A dataversion exists, we can load it
                        mVersionToLoad = mRequestedDataversion;
                        gotEventInfo = true;
                    } else {
                        // Could not find the requested dataversion
                        mStatus = STATUS_ERROR_DATAVERSION_DOES_NOT_EXIST;
                    }
                    break;
                default:
                    // Only reached if Action gains a constant that this switch does not handle.
                    throw new IllegalStateException("Unknown Action: " + mAction);
            }
        } else {
            // getFullEvent returned null, either because the request failed or because the
            // response had no JSON object.
            mStatus = STATUS_ERROR_EVENT_NOT_FOUND;
        }
        
        if (gotEventInfo) {
                // The settings reset and the user-store clear happen only after the config
                // download succeeds, so a failed download leaves the local state as it was.
                gotConfig = AppConfig.updateRemoteConfig(mActivity, getDataStore(mActivity).getActiveDataInstance(), mNamespace, null);
                if (gotConfig) {
                    ProoferUtils.resetEventSpecificAppSettings(mActivity);
                    Udm.clearLocalUserStore(mActivity);
                } else {
                    mStatus = STATUS_ERROR_UNABLE_TO_DOWNLOAD_CONFIG;
                }
        }
        
        // For example, if the event is found but the config download fails, gotEventInfo is true
        // and gotConfig is false, so the task returns false with
        // STATUS_ERROR_UNABLE_TO_DOWNLOAD_CONFIG.
        return (!gotEventInfo) || (!gotConfig) ? false : true;
    }
    
    /**
     * Returns null when the request fails or the response holds no JSON object; otherwise
     * ProoferAppSelection builds the model from the JSON.
     */
    private AppGsonModel getFullEvent(long namespace) {
        final NetworkResultJsonContent result = mNetworkDownloader.getEntity(GenieEntity.APP, namespace);
        if (result.isSuccesful()) {
            final IJsonObject app = result.getJsonObject();
            if (app != null) {
                return ProoferAppSelection.populateProoferEvent(app);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.info("^ PROOFER: LoadLatestDataversionTask - result onPostExecute: "+result + ", Status: " + mStatus);
        Log.info("^ PROOFER: LoadLatestDataversionTask - Dataversion: "+mVersionToLoad +", Namespace: " + mNamespace);
        // The indicator is hidden before the branch so it is cleared on both success and failure.
        toggleIndicator(false);
        // The null check on result comes before the unboxing of the Boolean.
        if (result != null && result && (mStatus == STATUS_OK)) {
            getDataStore(mActivity).getConfig(mActivity, true);
            
            final GlobalPreferencesEditor editor = PreferencesManager.getGlobalPreferences(mActivity).edit();
            // Only LOAD_LIVE turns live mode on; the other two actions store false.
            editor.setProoferLiveModeEnabled(mAction == Action.LOAD_LIVE ? true : false);
            editor.apply();
            
            // When StringUtils.has reports no version, which is the LOAD_LIVE case where it is
            // null, the toast says LIVE.
            if (StringUtils.has(mVersionToLoad)) {
                UserNotificationManager.showToast(mActivity, "Loading Dataversion: " + mVersionToLoad );
            } else {
                UserNotificationManager.showToast(mActivity, "Loading Dataversion: LIVE" );
            }

            ProoferUtils.initialiseData(mActivity, mVersionToLoad, false);
            mActivity.finish();
        } else {
            String errorMessage;
            // Each failure path in doInBackground sets a status; the default text covers any other
            // status that reaches this point.
            switch (mStatus) {
                case STATUS_ERROR_EVENT_NOT_FOUND:
                    errorMessage = "Unable to find the requested Event!";
                    break;
                case STATUS_ERROR_DATAVERSION_DOES_NOT_EXIST:
                    errorMessage = "Could not find requested dataversion! (" + mRequestedDataversion + ")";
                    break;
                case STATUS_ERROR_UNABLE_TO_DOWNLOAD_CONFIG:
                    errorMessage = "Unable to download Config for Event!";
                    break;
                default:
                    errorMessage = "Event re-init failed!";
                    break;
            }
            UserNotificationManager.showToast(mActivity,
                    errorMessage,
                    UserNotificationManager.ToastType.FAILURE);
        }
    }
    
    @Override
    protected void onPreExecute() {
        Log.info("^ PROOFER: LoadLatestDataversionTask - About to load "+mNamespace);
        toggleIndicator(true);
    }
     
    private void toggleIndicator(boolean show) {
        // The indicator is only toggled when the activity implements GenieActionbarControls; for
        // any other activity this does nothing.
        if (mActivity instanceof GenieActionbarControls) {
            ((GenieActionbarControls) mActivity).getActionbar().displayAppropriateIndicator(show,false);
        }
    }
    
    private static Datastore getDataStore(Context c) {
        return DataStoreSingleton.getInstance(c);
    }
    
    /**
     * Chooses where the version to load comes from: the event's live version, live data, or a
     * named dataversion checked on the server.
     */
    public static enum Action {
        LOAD_LAST_PUBLISHED,
        LOAD_LIVE,
        LOAD_SPECIFIC_DATAVERSION,
    }
    
}
