/*
 * Loads remote images into ImageViews. load starts a BitmapLoadTask on a new thread. displayBitmap
 * can size the view from dimensions embedded in the file name, then posts what 1 (the view) and
 * what 2 (a BitmapModel) messages to uiHandler. BitmapTask downloads through downloadBitmap, which
 * also saves the raw bytes to disk; it then scales the bitmap, caches it under the URL plus the
 * fadeIn flag, and sets it on the view. AsyncDrawable ties a view to its pending task, so
 * cancelPotentialLoad can cancel a load meant for another URL.
 */
package com.brisaria.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoaderHolder {
    public static ImageLoaderHolder instance = new ImageLoaderHolder();
    Handler uiHandler = new BitmapHandler(this);

    // Sizes the view from a "width&height_" file name prefix, then hands the drawable to the UI thread
    void displayBitmap(String url, ImageView imageView, AsyncDrawable asyncDrawable, boolean fadeIn) {
        // Matches any URL containing digit&digit, e.g. .../640&480_photo.jpg, where the last path
        // segment up to its first underscore is read as width&height.
        if (url.matches("^.*\\d&\\d.*$")) {
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            String sizePart = fileName.substring(0, fileName.indexOf("_"));
            int width = Integer.parseInt(sizePart.split("&")[0]);
            int height = Integer.parseInt(sizePart.split("&")[1]);
            int[] scaledSize = BitmapScaler.instance.computeSize(width, height, fadeIn);
            // Without fadeIn, the computed size is only compared against the screen. If it fits,
            // the raw size from the name is used. If not, the longer side is clamped, e.g.
            // 2000x1000 on a 1080-wide screen becomes 1080x540.
            if (!fadeIn) {
                int targetWidth = AppUtils.getDisplayMetrics2(ContextHolder.instance.getContext()).widthPixels;
                int screenHeight = AppUtils.getDisplayMetrics2(ContextHolder.instance.getContext()).heightPixels;
                int targetHeight = height;
                if (scaledSize[0] <= targetWidth && scaledSize[1] <= screenHeight) {
                    targetWidth = width;
                } else if (scaledSize[0] > scaledSize[1]) {
                    targetHeight = scaledSize[1] * targetWidth / scaledSize[0];
                } else {
                    targetWidth = scaledSize[0] * screenHeight / scaledSize[1];
                    targetHeight = screenHeight;
                }
                // The view must already have layout params, i.e. it must sit in a parent layout,
                // or these writes throw.
                imageView.getLayoutParams().width = targetWidth;
                imageView.getLayoutParams().height = targetHeight;
            } else {
                imageView.getLayoutParams().width = scaledSize[0];
                imageView.getLayoutParams().height = scaledSize[1];
            }
            // Message 1 carries the resized view so uiHandler can act on the new size.
            Message resizeMessage = new Message();
            resizeMessage.what = 1;
            resizeMessage.obj = imageView;
            uiHandler.sendMessage(resizeMessage);
        }
        // Message 2 is sent for every URL, whether or not a size was found in it.
        BitmapModel model = new BitmapModel();
        model.setImageView(imageView);
        model.setAsyncDrawable(asyncDrawable);
        Message message = new Message();
        message.what = 2;
        message.obj = model;
        uiHandler.sendMessage(message);
    }

    /**
     * Returns immediately; every call starts its own thread.
     */
    public final void load(String url, ImageView imageView, boolean fadeIn) {
        // 开辟一个子线程，完成download时传入的任务
        new Thread(new BitmapLoadTask(this, url, fadeIn, imageView)).start();
    }

    // 如果已经有task在执行，则应该取消掉它
    public final boolean cancelPotentialLoad(String url, ImageView imageView) {
        // 从imageView拿到AsyncDrawable对象
        Drawable drawable = imageView != null ? imageView.getDrawable() : null;
        ImageLoaderHolder.BitmapTask bitmapTask = null;
        // Only an AsyncDrawable carries a task; any other drawable means there is no pending load.
        if (drawable != null && drawable instanceof AsyncDrawable) {
            AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
            bitmapTask = asyncDrawable.getBitmapTask();
        }
        // A task already collected through the weak reference counts as absent, so true is
        // returned.
        if (bitmapTask != null) {
            String bitmapURI = bitmapTask.url;
            // url stays empty until doInBackground starts, so a queued task is cancelled even for
            // the same URL; a running match is kept, and false tells the caller not to start
            // another.
            if (bitmapURI.isEmpty() || !bitmapURI.equals(url)) {
                bitmapTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null on a non-200 response or an IOException; the finally block releases the stream
     * and the connection either way.
     */
    private static BitmapModel downloadBitmap(String url) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[2048];
                while (true) {
                    int len = -1;
                    // read returns -1 at end of stream, which is the loop's only exit.
                    if ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    } else
                        break;
                }
                byte[] imgByte = baos.toByteArray();
                baos.close();
                // The raw bytes reach the disk cache before decoding, so they are stored even when
                // BitmapFactory cannot decode them.
                BitmapCache.instance.saveToDisk(url, imgByte);

                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // and it returns a null bitmap.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                    int imgWidth = options.outWidth;
                    int imgHeight = options.outHeight;
                    Log.i("extra_image", "uri: " + url);
                    Log.i("extra_image", "width: " + imgWidth + "\t height: " + imgHeight + "\t " + (bitmap == null));
                    options.inJustDecodeBounds = false;
                    // Full decode; it can yield null for undecodable data, while the model still
                    // carries the bounds.
                    bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                    Log.i("extra_image", (bitmap == null) + " \t ========");
                    return new BitmapModel(bitmap, imgWidth, imgHeight);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Holds its view only weakly, so a pending download does not keep a discarded view alive.
     */
    final class BitmapTask extends AsyncTask {
        private final WeakReference<ImageView> imageViewReference;
        /**
         * Empty until doInBackground runs; cancelPotentialLoad reads this value.
         */
        private String url = "";
        private boolean fadeIn;

        public BitmapTask(ImageView imageView, boolean fadeIn) {
            this.imageViewReference = new WeakReference(imageView);
            this.fadeIn = fadeIn;
        }

        protected final Object doInBackground(Object[] params) {
            url = ((String[]) params)[0];
            BitmapModel model = ImageLoaderHolder.downloadBitmap(url);
            if (model != null) {
                Bitmap b = model.getBitmap();
                Bitmap bitmap = BitmapScaler.instance.scaleBitmap(b, model.getWidth(), model.getHeight(), fadeIn);
                // The key joins the URL and the flag, e.g. url + "true", so each mode's scaled
                // copy is cached separately.
                BitmapCache.instance.putBitmap(url + String.valueOf(fadeIn), bitmap);
                return bitmap;
            } else {
                return null;
            }
        }

        protected final void onPostExecute(Object o) {
            Bitmap bm = (Bitmap) o;
            if (bm != null) {
                // A view collected during the download makes the result get dropped; a cancelled
                // task gets onCancelled rather than this method.
                ImageView imageView = this.imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bm);
                    if (!fadeIn) {
                        ImageFitter.instance.fitBitmap(imageView, bm);
                    }
                }
            }
        }
    }

    /**
     * Placeholder drawable that remembers its task weakly; getBitmapTask returns null once that
     * task has been collected.
     */
    static final class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoaderHolder.BitmapTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoaderHolder.BitmapTask bitmapTask) {
            super(res, bitmap);
            taskReference = new WeakReference(bitmapTask);
        }

        public final ImageLoaderHolder.BitmapTask getBitmapTask() {
            return taskReference.get();
        }
    }
}
