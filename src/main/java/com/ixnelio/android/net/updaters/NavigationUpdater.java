/*
 * Gives the file id and MD5 from the mapping widget config and a per-namespace local path for the
 * navigation file; the download logic is inherited.
 */
package com.ixnelio.android.net.updaters;

import android.content.Context;

import com.ixnelio.android.db.config.AppConfig;

/**
 * Keeps the map navigation file the mapping widget names up to date.
 */
public class NavigationUpdater extends BaseUpdater {

    public NavigationUpdater(Context context, AppConfig config) {
        super(context, config);
    }

    @Override
    protected long getFileId() {
        return getConfig().getWidgets().getMapping().getAndroidMappingNavFileId();
    }

    @Override
    protected String getFileMd5() {
        return getConfig().getWidgets().getMapping().getAndroidMappingNavFileMd5();
    }

    @Override
    public String getLocalFilePath() {
        // For namespace 7 this is <filesDir>/navigation/7/navigation.
        return getContext().getFilesDir() + "/navigation/" + getConfig().getNamespace() + "/navigation";
    }
}
