package com.allerio.android.utils.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixnelio.android.db.caching.imageloader.GenieImageLoader;

/**
 * Gets the image at the url given to execute, from the image cache of the event or the network.
 * Callers override onPostExecute to use it; the result is null when it could not be had.
 */
public class GetBitmapTask extends AsyncTask<String, Void, Bitmap> {

    private final Context mContext;
    private final long mNamespace;
    private final boolean mPersistCache;

    /**
     * @param namespace the event whose image cache is used.
     * @param persistCache true to use the cache kept between runs, where the event's artwork is
     *            downloaded ahead.
     */
    public GetBitmapTask(final Context context, final long namespace, final boolean persistCache) {
        mContext = context.getApplicationContext();
        mNamespace = namespace;
        mPersistCache = persistCache;
    }

    @Override
    protected Bitmap doInBackground(final String... urls) {
        final GenieImageLoader loader = new GenieImageLoader(mContext, mPersistCache, String.valueOf(mNamespace));
        return loader.getImageBitmap(urls[0]);
    }
}
