/*
 * Streams a url into a file on the AsyncTask worker thread, reporting progress through
 * publishProgress and returning true only when the finished data was renamed to the target path.
 * doInBackground opens the connection, copies into a sibling file ending in .part, then renames
 * it. Callers read progress in onProgressUpdate and the Boolean in onPostExecute.
 */
package com.allerio.android.utils.asynctasks;

import android.os.AsyncTask;

import com.allerio.android.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to the given path, publishing the percentage done when the size is known.
 * The result tells whether the file is now there. Callers override onPostExecute.
 */
public class DownloadAssetTask extends AsyncTask<Void, Integer, Boolean> {

    private final String mUrl;
    private final String mFilePath;

    public DownloadAssetTask(final String url, final String filePath) {
        mUrl = url;
        mFilePath = filePath;
    }

    /**
     * The file is written under a temporary name first, so a failed download leaves none.
     */
    @Override
    protected Boolean doInBackground(final Void... params) {
        final File file = new File(mFilePath);
        final File partial = new File(mFilePath + ".part");
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            // Creates the target's folders so both the .part file and the renamed file can be
            // written there.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final int length = connection.getContentLength();
                final InputStream in = connection.getInputStream();
                final OutputStream out = new FileOutputStream(partial);
                try {
                    final byte[] buffer = new byte[8192];
                    long total = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                        // getContentLength is -1 when the size is unknown, so no progress is
                        // published then. The long total keeps total * 100 from overflowing; 4096
                        // of 16384 bytes gives 25.
                        if (length > 0) {
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                done = partial.renameTo(file);
            }
        } catch (final IOException e) {
            Log.warn("^ DOWNLOAD: Could not download " + mUrl, e);
        } finally {
            // After a successful rename the .part file no longer exists, so this only removes what
            // is left by a failed read or rename.
            partial.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
        return done;
    }
}
