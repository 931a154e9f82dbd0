package com.allerio.android.utils.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.allerio.android.utils.asynctasks.DownloadAssetTask;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.io.File;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The file of one downloadable: where it is saved on the device, and downloading, opening,
 * emailing and deleting it. Files are shared with other apps through the app's FileProvider.
 */
public class DownloadableHelper {

    /** Authority of the app's FileProvider, which serves the downloads directory. */
    private static final String FILE_PROVIDER_AUTHORITY = "com.allerio.android.fileprovider";

    private final long mId;
    private final Context mContext;
    private final Cursor mDownloadables;
    private final String mName;
    private final String mUrl;
    private final String mShareUrl;
    private final String mFileType;
    private final long mPermissionGroupId;
    private final String mFileName;

    private ProgressDialog mProgressDialog;

    /**
     * @param id the downloadable, read from the database here.
     * @param downloadables the list cursor to requery once the downloads change.
     */
    public DownloadableHelper(final long id, final Context context, final Cursor downloadables) {
        mId = id;
        mContext = context;
        mDownloadables = downloadables;

        final EasyCursor row = getDb().getDownloadablesDb().getDownloadable(id);
        if (row != null && row.moveToFirst()) {
            mName = row.optString("name");
            mUrl = row.optString("url");
            mShareUrl = row.optString("shareUrl");
            mFileType = row.optString("fileType");
            mPermissionGroupId = row.optLong("permissionGroup");
            mFileName = localPath(id, row.optString("fileName"), mUrl);
        } else {
            mName = null;
            mUrl = null;
            mShareUrl = null;
            mFileType = null;
            mPermissionGroupId = 0;
            mFileName = null;
        }
        DbHelper.close(row);
    }

    /**
     * Deletes the saved file, and takes the downloadable off the favourites its download put it
     * in.
     */
    public void deleteFile() {
        new File(mFileName).delete();
        getDb().getUdm().favorite(mContext, GenieEntity.DOWNLOADABLE.getEntityName(), mId,
                getDatastore().getConfig(mContext, false).getNamespace(), Udm.FavouriteAction.REMOVE);
        requery(mDownloadables);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public Datastore getDatastore() {
        return DataStoreSingleton.getInstance(mContext);
    }

    public GenieConnectDatabase getDb() {
        return getDatastore().getDB();
    }

    public Cursor getDownloadables() {
        return mDownloadables;
    }

    public String getDownloadUrl() {
        return mUrl;
    }

    /**
     * @return the full path the file is saved at on the device.
     */
    public String getFileName() {
        return mFileName;
    }

    public long getPermissionGroupId() {
        return mPermissionGroupId;
    }

    /**
     * @return true when the downloadable exists and has a file to download.
     */
    public boolean isValid() {
        return StringUtils.has(mUrl);
    }

    /**
     * Hands the saved file to an app that views it.
     */
    public void openFile() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(), getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Navigation.startActivityCarefully(mContext, intent);
    }

    /**
     * Shows the progress of the download and starts it.
     */
    public void retrieveFile(final DownloadAssetTask task) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mName);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        AsyncTaskUtils.execute(task);
    }

    /**
     * Offers to mail the downloadable: its link, and the file itself once it is saved.
     */
    public void sendEmail() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, mName);
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.has(mShareUrl) ? mShareUrl : mUrl);
        if (fileExists(mFileName)) {
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Navigation.startActivityCarefully(mContext, Intent.createChooser(intent, mName));
    }

    public void setProgress(final Integer progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    private Uri getFileUri() {
        return FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, new File(mFileName));
    }

    /**
     * The type by the file's extension, else the downloadable's file type, else any.
     */
    private String getMimeType() {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(mFileName)).toString());
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (type == null && StringUtils.has(mFileType) && mFileType.contains("/")) {
            type = mFileType;
        }
        return type == null ? "*/*" : type;
    }

    /**
     * The file's place in the app's downloads directory: its id, then its file name (or the last
     * part of its url), so two downloadables never share a file.
     */
    private String localPath(final long id, final String fileName, final String url) {
        File directory = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = new File(mContext.getFilesDir(), "downloads");
        }

        String name = fileName;
        if (!StringUtils.has(name) && url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (!StringUtils.has(name)) {
            name = "file";
        }
        return new File(directory, id + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_")).getAbsolutePath();
    }

    public static boolean fileExists(final String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static void requery(final Cursor cursor) {
        DbHelper.requery(cursor);
    }
}
