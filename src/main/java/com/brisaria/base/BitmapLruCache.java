/*
 * An LRU cache that weighs each bitmap in KB so it can be compared with a maximum size given in
 * KB.
 */
package com.brisaria.base;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    private BitmapCache owner;

    BitmapLruCache(BitmapCache bitmapCache, int maxSize) {
        super(maxSize);
        this.owner	= bitmapCache;
    }

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // cacheSize 为指定的最大存储大小(单位: kb),
        // Bitmap.getByteCount() 返回 byte 字节数 1M = 1024kb 1kb = 1024 byte
        Log.i("cacheSize", owner.cacheSize + " \t ---------------");
        // For example, 1000 by 1000 pixels at 4 bytes each is 4000000 bytes, which counts as 3906
        // KB.
        return bitmap.getByteCount() / 1024;
    }
}
