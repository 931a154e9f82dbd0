package com.ixnelio.android.db.caching.imageloader;

/**
 * Directory names of the image caches, under the app's external cache directory.
 */
public interface ImageLoaderFields {

    /** Images kept between runs. */
    public static final String CACHE_DIR_PERSISTENT = "images_persistent/";

    /** Images that may be cleared: files older than a week go when the loader is collected. */
    public static final String CACHE_DIR_EPHEMERAL = "images_ephemeral/";

    /** The subdirectory of a loader created without one. */
    public static final String DEFAULT_IMAGE_DIRECTORY = "default/";
}
