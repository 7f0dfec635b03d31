/*
 * Soft reference to a bitmap, registered with a queue, that carries its table key so the cache can
 * drop the entry once the bitmap is collected.
 */
package com.brisaria.base;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class BitmapRef extends SoftReference<Bitmap> {

    String key;
    final CacheUtil owner;

    @SuppressWarnings("unchecked")
    public BitmapRef(CacheUtil owner, Bitmap bitmap, ReferenceQueue referenceQueue, String key) {
        super(bitmap, referenceQueue);
        this.owner = owner;
        this.key = key;
    }

}
