package com.brisaria.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 维护图片缩放的矩阵
 */
public final class ImageFitter {

    public static ImageFitter instance = new ImageFitter();

    public ImageFitter() {
    }

    private Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private ImageView imageView;
    private DisplayMetrics metrics;
    private float scale = 1.0f;
    private PointF target = new PointF();
    private PointF origin = new PointF();

    /**
     * Scales the bitmap down to fit the display, never up, then shifts it so each axis smaller
     * than the screen is centred. It uses display metrics rather than the view's size. The matrix
     * is reset first, so each bitmap is fitted on its own.
     */
    public final void fitBitmap(ImageView imageView, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageView = imageView;
        metrics = new DisplayMetrics();
        ((Activity) ContextHolder.instance.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The smaller of the two ratios wins, so both sides fit. For example, a 1080x1920 screen
        // and a 2160x1920 bitmap give min(0.5, 1.0) = 0.5.
        float scale = Math.min(((float) metrics.widthPixels) / this.bitmap.getWidth(),
                (float) metrics.heightPixels / this.bitmap.getHeight());
        this.scale = scale;
        this.matrix.reset();

        float dx = 0;
        float dy = 0;
        // Images already smaller than the screen keep their natural size.
        if (scale < 1.0) {
            this.matrix.postScale(scale, scale);
        }

        Matrix postMatrix = new Matrix();
        postMatrix.set(this.matrix);   //保存该次缩放计算结果

        // Maps the bitmap bounds through the scaled matrix to get its on-screen size and offset.
        RectF r = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        postMatrix.mapRect(r);
        final float height = r.height();
        final float width = r.width();

        // 屏幕高度（像素）
        final int heightPixels = metrics.heightPixels;

        if (height < heightPixels) {
            // Centres vertically. A 960 px tall image on a 1920 px screen with top 0 gets dy =
            // 480.
            dy = (heightPixels - height) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < heightPixels) {
            dy = this.imageView.getHeight() - r.bottom;
        }
        final int widthPixels = metrics.widthPixels;
        if (width < widthPixels) {
            dx = (widthPixels - width) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < widthPixels) {
            dx = widthPixels - r.right;
        }

        this.matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(this.matrix);

    }
}
