package com.ixnelio.android.db.caching.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded images shared by all image loaders, keyed by url. The least recently used are
 * dropped once they take up an eighth of the memory the app may use.
 */
final class ImageMemoryCache {

    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(final String key, final Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private ImageMemoryCache() {
    }

    static void clear() {
        sCache.evictAll();
    }

    static Bitmap get(final String url) {
        return sCache.get(url);
    }

    static void put(final String url, final Bitmap bitmap) {
        sCache.put(url, bitmap);
    }
}
