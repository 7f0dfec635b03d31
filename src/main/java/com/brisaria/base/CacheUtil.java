/*
 * Caches bitmaps in three places: a per-instance LRU memory cache keyed by URL, files in the
 * external cache directory's "wenda" folder named by the URL's last path segment, and a static
 * table of soft references keyed by URL plus a scale flag. Disk reads check the soft table first,
 * then decode and scale the file and register the result, purging collected references before each
 * insert. Failures are printed and swallowed, so callers see only a null bitmap or a missing file.
 */
package com.brisaria.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class CacheUtil {

    /**
     * Shared instance; the soft table and queue below are static, so any other instance shares
     * them but gets its own LRU cache.
     */
    public static CacheUtil cacheUtil = new CacheUtil();
    private static Hashtable<String, BitmapRef> bitmapTable = new Hashtable<String, BitmapRef>();
    /**
     * The BitmapRef of a collected bitmap is enqueued here, which is how cleanCache finds stale
     * table entries.
     */
    private static ReferenceQueue<Bitmap> referenceQueue = new ReferenceQueue<Bitmap>();

    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

    /**
     * Budget in KB, one twentieth of the heap limit: a 262144 KB heap gives 13107 KB.
     */
    final int cacheSize = maxMemory / 20;

    private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            Log.i("cacheSize", cacheSize + " \t ---------------");
            // Entries are weighed in KB to match cacheSize, so a 400x300 ARGB_8888 bitmap (480000
            // bytes) counts as 468.
            return bitmap.getByteCount() / 1024;
        }

    };

    /**
     * 定义缓存文件存放到路径
     */
    private String path = "wenda";


    private void cacheBitmap(Bitmap bitmap, String url) {
        Log.i("bitmapCache", "url 为 " + url + "的bitmap不在缓存中，正在存入...");
        // Purging first keeps the table from holding entries whose bitmaps are already gone.
        cleanCache();
        BitmapRef ref = new BitmapRef(this, bitmap, referenceQueue, url);
        bitmapTable.put(url, ref);
        Log.i("bitmapCache", "缓存成功");
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        Log.i("bitmapCache", "正在清除ReferenceQueue中的无用BitmapRef对象...");
        BitmapRef ref = null;
        // poll does not block, so this drains only references already enqueued and returns at once
        // when there are none.
        while ((ref = (BitmapRef) referenceQueue.poll()) != null) {
            bitmapTable.remove(ref.key);
            Log.i("bitmapCache", "url 为 " + ref.key + "的已被回收");
        }

        Log.i("bitmapCache", "回收完毕");
    }


    /**
     * 把Bitmap加入到磁盘缓存
     */
    @Deprecated
    public void addBitmapToDiskCache(String url, Bitmap bitmap) {
        // Only the text after the last slash names the file, so two URLs ending in the same
        // segment share one file.
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        File path = new File(BaseUtil.baseUtil.getContext().getExternalCacheDir() + "/" + this.path);
        if (!path.exists()) {
            path.mkdirs();
        }
        File sdCard = new File(path, name);
        sdCard.deleteOnExit();
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(sdCard);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            // The bitmap is recycled once written, so the caller must not use it afterwards; if
            // compress throws, it is not recycled.
            bitmap.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addBitmapToDiskCache(String url, byte[] data) {
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        File path = new File(BaseUtil.baseUtil.getContext().getExternalCacheDir() + "/" + this.path);
        if (!path.exists()) {
            path.mkdirs();
        }
        File sdCard = new File(path, name);
        sdCard.deleteOnExit();
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(sdCard);
            try {
                // The bytes are written without decoding; a later read succeeds only if
                // BitmapFactory can decode them, and otherwise that read deletes the file.
                outStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 把Bitmap缓存到内存中
     */
    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        // An existing entry is kept, not replaced; the lookup also marks it most recently used.
        if (getBitmapFromMemCache(url) == null) {
            mMemoryCache.put(url, bitmap);
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Empties only the memory cache; the soft-reference table and disk files stay.
        mMemoryCache.evictAll();
    }


    public Bitmap getBitmapFromDiskCache(String url, boolean isBig) {
        // Scaled variants get separate table keys: ".../a.png" with isBig true is stored under
        // ".../a.pngtrue", while both variants read the same file a.png.
        String key = url + String.valueOf(isBig);
        Bitmap bitmap = null;
        if (bitmapTable.containsKey(key)) {
            // The referent may already be collected, in which case get returns null and the file
            // is read again.
            bitmap = bitmapTable.get(key).get();
        }
        if (bitmap == null) {
            String name = url.substring(url.lastIndexOf("/") + 1, url.length());
            File sdCard = new File(BaseUtil.baseUtil.getContext().getExternalCacheDir() + "/" + path, name);
            FileInputStream fis = null;

            try {
                if (sdCard.exists()) {
                    fis = new FileInputStream(sdCard);
                    Bitmap fullSizeBitmap = BitmapFactory.decodeStream(fis);
                    if (fullSizeBitmap != null) {
                        bitmap = BitmapUtil.bitmapUtil.createScaleBitmap(fullSizeBitmap,
                                fullSizeBitmap.getWidth(), fullSizeBitmap.getHeight(), isBig);
                        // The scaled result, not the full decode, is what gets stored under the
                        // URL-plus-flag key.
                        this.cacheBitmap(bitmap, key);
                    } else if (sdCard.exists()) {
                        // A file that cannot be decoded is deleted so later calls stop retrying
                        // it.
                        sdCard.delete();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return mMemoryCache.get(url);
    }
}
