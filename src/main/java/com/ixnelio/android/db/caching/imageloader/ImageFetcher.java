package com.ixnelio.android.db.caching.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allerio.android.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Gets images by url: from memory, else from the disk cache, else from the network (saving them
 * to the disk cache).
 */
public class ImageFetcher {

    /**
     * @return the image if it is decoded in memory, else null.
     */
    public Bitmap getBitmapFromMemory(final String url) {
        return url == null ? null : ImageMemoryCache.get(url);
    }

    /**
     * @param timeoutSeconds connect and read timeout of a download.
     * @param forceDownload true to download even when the image is cached.
     * @param cacheDirPath the disk cache directory.
     * @param maxPixels the most pixels the longer side is decoded at; larger images are scaled
     *            down by powers of two.
     * @return the image, or null if it could not be had.
     */
    public Bitmap fetchBitmap(final String url, final int timeoutSeconds, final boolean forceDownload,
                              final String cacheDirPath, final int maxPixels) {
        if (url == null || url.length() == 0) {
            return null;
        }

        Bitmap bitmap = forceDownload ? null : getBitmapFromMemory(url);
        if (bitmap == null) {
            final File file = new File(cacheDirPath, fileNameFor(url));
            if (forceDownload || !file.exists()) {
                download(url, file, timeoutSeconds);
            }
            if (file.exists()) {
                bitmap = decode(file, maxPixels);
                if (bitmap != null) {
                    ImageMemoryCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap decode(final File file, final int maxPixels) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        int sampleSize = 1;
        while (maxPixels > 0 && Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxPixels) {
            sampleSize *= 2;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Saves the download through a temporary file, so a failed download leaves no partial image.
     */
    private static void download(final String url, final File file, final int timeoutSeconds) {
        final File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final InputStream in = connection.getInputStream();
                final OutputStream out = new FileOutputStream(partial);
                try {
                    final byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                partial.renameTo(file);
            }
        } catch (final IOException e) {
            Log.warn("^ IMAGE: Could not download " + url, e);
        } finally {
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileNameFor(final String url) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md5.digest(url.getBytes("UTF-8"))));
        } catch (final Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
