package com.ixnelio.android.utils;

import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * @return true when external storage is mounted for reading and writing
     */
    public static boolean isExternalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
