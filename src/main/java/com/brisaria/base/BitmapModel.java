package com.brisaria.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Carries a loaded bitmap with its original size, or a view with the drawable to put on it, from
 * the loader threads to the UI handler.
 */
final class BitmapModel {
    private Bitmap bitmap;
    private int width;
    private int height;
    private ImageView imageView;
    private BitmapDrawable asyncDrawable;

    BitmapModel() {
    }

    BitmapModel(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public BitmapDrawable getAsyncDrawable() {
        return asyncDrawable;
    }

    public void setAsyncDrawable(BitmapDrawable asyncDrawable) {
        this.asyncDrawable = asyncDrawable;
    }
}
