package com.ixnelio.android.db.caching.imageloader;

public class ImageLoaderThread {
}
