package com.ixnelio.android.db.caching.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.allerio.android.utils.help.BitmapUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads queued images one at a time in the background and puts each into its view. A view that
 * was queued again for another url in the meantime only gets the latest one.
 */
public class ImageLoaderThread extends Thread {

    private static class Job {
        final String url;
        final ImageView view;
        final int cornerRadiusDp;

        Job(final String url, final ImageView view, final int cornerRadiusDp) {
            this.url = url;
            this.view = view;
            this.cornerRadiusDp = cornerRadiusDp;
        }
    }

    private final BlockingQueue<Job> mQueue = new LinkedBlockingQueue<Job>();
    private final Map<ImageView, String> mLatestUrls = new WeakHashMap<ImageView, String>();
    private final ImageFetcher mFetcher = new ImageFetcher();
    private final int mPlaceholderDrawableId;
    private final String mCacheDirPath;
    private final int mMaxPixels;

    /**
     * @param placeholderDrawableId shown when an image cannot be had.
     */
    public ImageLoaderThread(final int placeholderDrawableId, final String cacheDirPath, final int maxPixels) {
        mPlaceholderDrawableId = placeholderDrawableId;
        mCacheDirPath = cacheDirPath;
        mMaxPixels = maxPixels;
    }

    /**
     * @param cornerRadiusDp corner radius, if zero or less no corner rounding takes place
     */
    public void addImageToQueue(final String url, final ImageView imageView, final int cornerRadiusDp) {
        synchronized (mLatestUrls) {
            mLatestUrls.put(imageView, url);
        }
        mQueue.add(new Job(url, imageView, cornerRadiusDp));
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                final Job job = mQueue.take();
                if (isLatest(job)) {
                    final Bitmap bitmap = mFetcher.fetchBitmap(job.url, 15, false, mCacheDirPath, mMaxPixels);
                    final Bitmap shown = (bitmap != null && job.cornerRadiusDp > 0)
                            ? BitmapUtils.getRoundedCornerBitmap(bitmap, job.cornerRadiusDp) : bitmap;
                    job.view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLatest(job)) {
                                if (shown != null) {
                                    job.view.setImageBitmap(shown);
                                } else {
                                    job.view.setImageResource(mPlaceholderDrawableId);
                                }
                            }
                        }
                    });
                }
            }
        } catch (final InterruptedException e) {
            // Stopped by the loader
        }
    }

    /**
     * False for a job without a url (an event with no such artwork): its view keeps the placeholder.
     */
    private boolean isLatest(final Job job) {
        synchronized (mLatestUrls) {
            return job.url != null && job.url.equals(mLatestUrls.get(job.view));
        }
    }
}
