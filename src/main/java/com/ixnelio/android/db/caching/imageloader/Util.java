package com.ixnelio.android.db.caching.imageloader;

import java.io.File;

/**
 * File housekeeping of the image caches.
 */
final class Util {

    private Util() {
    }

    /**
     * Deletes the files directly inside the directory that were last changed more than the given
     * number of days ago.
     */
    static void deleteFilesOlderThan(final int days, final File directory) {
        final File[] files = directory.listFiles();
        if (files != null) {
            final long limit = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
            for (final File file : files) {
                if (file.isFile() && file.lastModified() < limit) {
                    file.delete();
                }
            }
        }
    }
}
