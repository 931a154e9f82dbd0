package com.ixnelio.android.net.updaters;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps a file the config names (by CMS data file id and md5) up to date on the device: it is
 * downloaded from /secure/download/?dataFileId={id} when the local copy is missing or its md5
 * differs.
 */
public abstract class BaseUpdater {

    private final Context mContext;
    private final AppConfig mConfig;

    protected BaseUpdater(Context context, AppConfig config) {
        mContext = context;
        mConfig = config;
    }

    protected Context getContext() {
        return mContext;
    }

    protected AppConfig getConfig() {
        return mConfig;
    }

    /**
     * @return the CMS data file id of the file, or 0 when the config names none
     */
    protected abstract long getFileId();

    /**
     * @return the md5 the file should have
     */
    protected abstract String getFileMd5();

    public abstract String getLocalFilePath();

    /**
     * Called after a new copy was downloaded.
     *
     * @return false when the file could not be put to use
     */
    protected boolean onFileDownloaded(File file) {
        return true;
    }

    /**
     * @return true when a new copy was downloaded and put to use
     */
    public boolean doUpdate() {
        final long fileId = getFileId();
        if (fileId == 0) {
            return false;
        }
        final File file = new File(getLocalFilePath());
        final String expectedMd5 = getFileMd5();
        if (file.exists() && expectedMd5 != null && expectedMd5.equalsIgnoreCase(md5(file))) {
            Log.debug("^ UPDATER: " + file.getName() + " is up to date");
            return false;
        }
        file.getParentFile().mkdirs();
        if (!new NetworkPersister(mContext).downloadFileByFileId(String.valueOf(fileId), file.getPath())) {
            Log.warn("^ UPDATER: download of file " + fileId + " failed");
            file.delete();
            return false;
        }
        return onFileDownloaded(file);
    }

    /**
     * @return the md5 of the file's content as lower case hex, or null when it can't be read
     */
    protected static String md5(File file) {
        InputStream in = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            StreamUtils.close(in);
        }
    }
}
