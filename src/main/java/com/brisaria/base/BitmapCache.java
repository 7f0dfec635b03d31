/*
 * Caches images at three levels: an LRU map sized in KB (putBitmap and getBitmap), a static table
 * of soft references, and files in a folder under the external cache directory. loadBitmap checks
 * the soft references and then the disk file, scales what it decodes through BitmapScaler and
 * stores the result as a soft reference; it never reads the LRU map. saveToDisk writes the files
 * that loadBitmap reads, and ContextHolder must already hold a context.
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
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public final class BitmapCache {

	public static BitmapCache instance = new BitmapCache();

	private int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);	// 最大可用内存
	/**
	 * For example, a 256 MB heap gives 262144 KB, so the LRU map holds up to 13107 KB as measured
	 * by BitmapLruCache.sizeOf.
	 */
	final int cacheSize = maxMemoryKb / 20;	// 设置缓存区域大小为可用内存的 1/20

	// key = imageUrl
	private LruCache<String, Bitmap>	memCache	= new BitmapLruCache(this, cacheSize);
	/**
	 * Keyed by url plus showOriginal, so the scaled and unscaled forms are held separately and
	 * shared by every instance.
	 */
	private static Hashtable<String, SoftBitmapRef> refCache = new Hashtable<>();	// 二级缓存

    private static ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

    private String cacheDir = "wenda";	// 存放图片缓存的目录

    public final void putBitmap(String imageUrl, Bitmap bmp) {
    	// An existing entry is kept, so a second put for the same url does nothing.
    	if (getBitmap(imageUrl)==null){
    		memCache.put(imageUrl, bmp);
    	}
    }
    public final Bitmap getBitmap(String url) {
        return memCache.get(url);//强引用
    }
    /**
     * 加载url指定网址的bitmap
     * 
     * @param imageUrl  网址
     * @param showOriginal  为 true 时按屏幕尺寸缩小过大的图片
     * @return
     */
    public final Bitmap loadBitmap(String imageUrl, boolean showOriginal) {
    	
    	String key = imageUrl + String.valueOf(showOriginal); 

		Bitmap decodeBitmap;
		if (refCache.containsKey(key)) {//软引用
			decodeBitmap = refCache.get(key).get();
		} else {
			decodeBitmap = null;
		}

		// 第2级缓存中也未找到，则调用第3级缓存加载方法
		if (decodeBitmap == null) {// 若软引用在此之前已被回收，则decodeBitmap是null
			// The file name is the text after the last '/', so two urls with the same final
			// segment share one file.
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
			File bitmapCache = new File(ContextHolder.instance.getContext().getExternalCacheDir() + "/" + cacheDir, fileName);
			try {//第三级缓存
				if (bitmapCache.exists()) {
					FileInputStream bitmapInput = new FileInputStream(bitmapCache);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(bitmapInput);
					} finally {
						try {
							bitmapInput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// decodeStream returns null for an unreadable file, which is then deleted so
					// it is not tried again.
					if (bitmap != null) {
						// 第三级缓存中找到，在加载前对缩略图进行处理，并放入第二级缓存（软引用）
						decodeBitmap	= BitmapScaler.instance.scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), showOriginal);

						Log.i("bitmapCache", "url 为 " + key + "的bitmap" + "不在缓存中，" + "正在存入...");
						// Dead entries are purged before the new reference is added, so the table
						// does not keep collected keys.
						clearRefs();
						SoftBitmapRef softBitmapRef = new SoftBitmapRef(decodeBitmap, refQueue, key);
						refCache.put(key, softBitmapRef);
						Log.i("bitmapCache", "缓存成功");
					} else {// 销毁该图片缓存，防止空图片
						if (bitmapCache.exists()) {
							bitmapCache.delete();
						}
						decodeBitmap = null;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

        // Returns null when neither the soft references nor the disk hold the image, or when
        // decoding failed.
        return decodeBitmap;
    }
    /**
     * 清除当前refCache缓存中所有已被回收的图片
     */
    private static void clearRefs() {
        Log.i("bitmapCache", "正在清除ReferenceQueue中的无用BitmapRef对象...");
        SoftBitmapRef bitmapRef;
        while ((bitmapRef = (SoftBitmapRef)refQueue.poll()) != null) {	// ReferenceQueue退出队列,并删除对应refCache中Ref的Map条目
            refCache.remove(bitmapRef.url);
            Log.i("bitmapCache", "url 为 " + bitmapRef.url + "的已被回收");
        }
        Log.i("bitmapCache", "回收完毕");
    }
    /**
     * 将图片数据保存到缓存目录
     * 
     * @param coverImageUrl 图片地址
     * @param imgData 图片数据
     */
    public final void saveToDisk(String coverImageUrl, byte[] imgData) {
        // Uses the same naming rule as loadBitmap so the file written here is the one it looks up.
        String fileName = coverImageUrl.substring(coverImageUrl.lastIndexOf("/") + 1, coverImageUrl.length());
        File dir = new File(ContextHolder.instance.getContext().getExternalCacheDir() + "/" + cacheDir);
        if ( ! dir.exists()) {
            dir.mkdirs();
        }
        File avatarFile = new File(dir, fileName);
        avatarFile.deleteOnExit();	// 当JVM退出时删除文件
        try {
            FileOutputStream avatarOutput = new FileOutputStream(avatarFile);
            // A failed write is only logged and leaves whatever bytes were already written.
            try {
                avatarOutput.write(imgData);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    avatarOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries its cache key (url plus showOriginal) so clearRefs can remove the matching table
     * entry after the bitmap is collected.
     */
    final class SoftBitmapRef extends SoftReference<Bitmap> {

        private String url;

        public SoftBitmapRef(Bitmap bitmap, ReferenceQueue<? super Bitmap> refQueue, String url) {
            super(bitmap, refQueue);
            this.url = url;
        }
    }
}
