/*
 * Fetches one entity through NetworkDownloader off the UI thread and rewraps the JSON result as a
 * Gson result. The status fields are copied over, and on success the raw JSON is parsed into the
 * model class given to the constructor, which becomes the payload.
 */
package com.allerio.android.utils.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;

/**
 * Downloads one entity from the server and reads it into the given Gson model class, which
 * becomes the payload of the result. Callers override onPostExecute to use it.
 */
public class GetEntityTask extends AsyncTask<Void, Void, NetworkResultGsonContent> {

    private final Context mContext;
    private final GenieEntity mEntity;
    private final long mEntityId;
    private final Class<?> mModelClass;

    public GetEntityTask(final Context context, final GenieEntity entity, final long entityId, final Class<?> modelClass) {
        // Only the application context is kept, so a running task holds no reference to an
        // activity.
        mContext = context.getApplicationContext();
        mEntity = entity;
        mEntityId = entityId;
        mModelClass = modelClass;
    }

    @Override
    protected NetworkResultGsonContent doInBackground(final Void... params) {
        final NetworkResultJsonContent download = new NetworkDownloader(mContext).getEntity(mEntity, mEntityId);

        final NetworkResultGsonContent result = new NetworkResultGsonContent(HttpAction.GET);
        // Success, response code and internal error code are copied even on failure, so callers
        // can tell why there is no payload.
        result.setIsSuccesful(download.isSuccesful(), download.getResponseCode(), download.getInternalErrorCode());
        if (download.isSuccesful() && download.getJsonObject() != null) {
            // The JSON object is cast to GenieJsonObject to reach its underlying object, whose
            // text Gson then parses.
            final String json = ((GenieJsonObject) download.getJsonObject()).getRawObject().toString();
            result.setPayload(new Gson().fromJson(json, mModelClass));
        }
        return result;
    }
}
