package com.allerio.android.utils.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.allerio.android.R;
import com.allerio.android.activities.mapping.Map2DActivity;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.DbLocations;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.utils.string.StringUtils;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Opens the map that shows a location, with that location picked out. The location text may
 * list several locations separated by commas; the first one is shown. Map2DActivity gets the
 * map id in the "map_id" extra and the location name in "location_name".
 */
public class OpenMapLocationTask extends AsyncTask<Void, Void, Long> {

    private final Activity mActivity;
    private final String mLocationName;

    public OpenMapLocationTask(final Activity activity, final String locations) {
        mActivity = activity;
        mLocationName = (locations == null) ? null : locations.split(",")[0].trim();
    }

    /**
     * @return the id of the map with the location, or null when it is on none.
     */
    @Override
    protected Long doInBackground(final Void... params) {
        Long mapId = null;
        if (StringUtils.has(mLocationName)) {
            final EasyCursor cursor = new DbLocations(mActivity,
                    DataStoreSingleton.getInstance(mActivity).getDB()).getLocation(mLocationName);
            if (cursor.moveToFirst()) {
                mapId = cursor.optLong("mapPosition_map");
            }
            DbHelper.close(cursor);
        }
        return mapId;
    }

    @Override
    protected void onPostExecute(final Long mapId) {
        if (mapId == null || mapId <= 0) {
            UserNotificationManager.showToast(mActivity, R.string.ui_msg_location_not_on_map,
                    UserNotificationManager.ToastType.FAILURE);
        } else {
            final Intent intent = new Intent(mActivity, Map2DActivity.class);
            intent.putExtra("map_id", mapId.longValue());
            intent.putExtra("location_name", mLocationName);
            Navigation.startActivityCarefully(mActivity, intent);
        }
    }
}
