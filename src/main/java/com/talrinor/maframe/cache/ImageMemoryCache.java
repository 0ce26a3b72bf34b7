package com.talrinor.maframe.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, up to maxSize bytes; the least recently used go first.
 */
public class ImageMemoryCache {
    private final LruCache<String, Bitmap> cache;

    public ImageMemoryCache(int maxSize) {
        // maxSize counts bytes, because sizeOf returns each bitmap's byte count.
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        // LruCache throws on a null key or value, so these checks turn that into a miss or a
        // no-op.
        return key == null ? null : cache.get(key);
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
