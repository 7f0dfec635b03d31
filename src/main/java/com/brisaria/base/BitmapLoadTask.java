/*
 * Loads one image for an ImageView and hands the result to the outer holder's handler. The bitmap
 * cache is tried first, then BitmapCache.loadBitmap, and a hit goes to uiHandler as message 0
 * inside a BitmapModel. On a miss it decodes the launcher icon as a placeholder and, if
 * cancelPotentialLoad allows, shows it wrapped in an AsyncDrawable bound to a new BitmapTask,
 * which is then executed with the path.
 */
package com.brisaria.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

final class BitmapLoadTask implements Runnable {
    private ImageLoaderHolder outer;
    private String path;
    private boolean useCache;
    private ImageView view;

    BitmapLoadTask(ImageLoaderHolder outer, String path, boolean useCache, ImageView view) {
        this.outer = outer;
        this.path = path;
        this.useCache = useCache;
        this.view = view;
    }

    public final void run() {
        // The cache key is the path with the flag appended, so "a.png" with useCache true is
        // looked up as "a.pngtrue".
        Bitmap bitmap = BitmapCache.instance.getBitmap(this.path + String.valueOf(this.useCache));
        if (bitmap == null) {
            bitmap = BitmapCache.instance.loadBitmap(this.path, this.useCache);
        }

        Message message;
        if (bitmap != null) {
            BitmapModel model = new BitmapModel();
            model.setBitmap(bitmap);
            model.setImageView(this.view);
            message = new Message();
            message.what = 0;
            message.obj = model;
            this.outer.uiHandler.sendMessage(message);
        } else {
            bitmap = BitmapFactory
                    .decodeResource(ContextHolder.instance.getContext().getResources(), R.mipmap.ic_launcher);
            if (this.outer.cancelPotentialLoad(this.path, this.view)) {
                ImageLoaderHolder.BitmapTask task = this.outer.new BitmapTask(this.view, this.useCache);
                ImageLoaderHolder.AsyncDrawable asyncDrawable = new ImageLoaderHolder.AsyncDrawable(
                        ContextHolder.instance.getContext().getResources(), bitmap, task);
                this.outer.displayBitmap(this.path, this.view, asyncDrawable, this.useCache);
                task.execute(new String[]{this.path});
            }
        }

    }
}
