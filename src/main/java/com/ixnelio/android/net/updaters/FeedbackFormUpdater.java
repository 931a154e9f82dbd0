/*
 * Keeps a set of offline feedback form pages up to date from a zip whose id and MD5 come from the
 * schedule widget config. The zip is kept at <filesDir>/feedback/<namespace>/feedback_forms.zip
 * and unpacked into the forms/ folder beside it. A download ends in onFileDownloaded.
 * copyAndExtractAssetsFile writes the bundled asset to the same path and unpacks it the same way.
 * clearDirectory removes the whole per-namespace folder, zip and forms alike.
 */
package com.ixnelio.android.net.updaters;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the offline feedback forms up to date: a zip file the schedule widget names, unpacked
 * into getLocalBaseDirectory() (it holds "feedback/..." and "feedback_confirmation/..." pages). A
 * copy bundled in the app's assets as ASSETS_FILE is used until one has been downloaded.
 */
public class FeedbackFormUpdater extends BaseUpdater {

    /**
     * Names both the asset to copy and the local zip file, so the bundled copy and a downloaded
     * one land on the same path.
     */
    private static final String ASSETS_FILE = "feedback_forms.zip";

    public FeedbackFormUpdater(Context context, AppConfig config) {
        super(context, config);
    }

    /**
     * Deletes the feedback forms of the event.
     */
    public static boolean clearDirectory(Context context, long namespace) {
        final String dir = getDirectory(context, namespace);
        // The contents go first because File.delete only removes an empty directory.
        final boolean result = NetworkUtils.clearDirectory(context, dir);
        // delete runs before result is read, so the directory removal is tried even when clearing
        // failed; true only when both succeeded.
        return new File(dir).delete() && result;
    }

    /**
     * Puts the bundled forms in place and unpacks them; does nothing when the app bundles none.
     */
    public void copyAndExtractAssetsFile() {
        // Same path getLocalFilePath gives, so a later download overwrites this copy.
        final File file = new File(getLocalFilePath());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getAssets().open(ASSETS_FILE);
            // The per-namespace folder may not exist yet, and FileOutputStream cannot create
            // missing parents.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any IOException, a missing asset included, ends here without unpacking.
            Log.debug("^ FEEDBACK: no bundled feedback forms");
            return;
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
        // Unpacks the copied zip through the same path a downloaded file takes.
        onFileDownloaded(file);
    }

    @Override
    protected long getFileId() {
        return getConfig().getWidgets().getScheduleCfg().getFeedbackZipFileId();
    }

    @Override
    protected String getFileMd5() {
        return getConfig().getWidgets().getScheduleCfg().getFeedbackZipFileMd5();
    }

    /**
     * @return the directory the forms are unpacked into, ending with "/"
     */
    public String getLocalBaseDirectory() {
        // For namespace 42 this is <filesDir>/feedback/42/forms/.
        return getDirectory(getContext(), getConfig().getNamespace()) + "forms/";
    }

    @Override
    public String getLocalFilePath() {
        return getDirectory(getContext(), getConfig().getNamespace()) + ASSETS_FILE;
    }

    @Override
    protected boolean onFileDownloaded(File file) {
        final File baseDir = new File(getLocalBaseDirectory());
        // Old pages are removed first so files absent from the new zip do not linger.
        NetworkUtils.clearDirectory(getContext(), baseDir.getPath());
        baseDir.mkdirs();
        ZipInputStream zip = null;
        try {
            // The trailing separator stops a sibling such as forms2/ from passing the prefix test;
            // an entry named ../x resolves outside the forms folder and is skipped.
            final String basePath = baseDir.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new FileInputStream(file));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                final File target = new File(baseDir, entry.getName());
                // Entries may not point outside the forms directory
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    Log.err("^ FEEDBACK: skipping " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are made here too, since a file entry may come before its directory
                    // entry or have none.
                    target.getParentFile().mkdirs();
                    final OutputStream out = new FileOutputStream(target);
                    try {
                        final byte[] buffer = new byte[8192];
                        int read;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((read = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
            // Skipped entries do not make the result false.
            return true;
        } catch (IOException e) {
            Log.err("^ FEEDBACK: unpacking the feedback forms failed", e);
            // Entries written before the error stay in the forms folder.
            return false;
        } finally {
            StreamUtils.close(zip);
        }
    }

    private static String getDirectory(Context context, long namespace) {
        // Always ends with "/", which the callers append names to.
        return context.getFilesDir() + "/feedback/" + namespace + "/";
    }
}
