/*
 * Shrinks large images relative to the screen by dividing the longer side by 4 until it fits, and
 * dividing the other side by the same power of 4. scaleBitmap applies this to a Bitmap, while
 * computeSize returns only the resulting dimensions. fitWidth and fitHeight store the power in
 * scaleExponent, which the caller reads right after. The screen size comes from ContextHolder's
 * context, which must be an Activity.
 */
package com.brisaria.base;

import android.graphics.Bitmap;

public final class BitmapScaler {

    static BitmapScaler instance = new BitmapScaler();

    private int scaleExponent = 1;
    private int scaleBase = 4;

    public final Bitmap scaleBitmap(Bitmap smallBitmap, int targetWidth, int targetHeight, boolean isOriginal) {
        int width	= targetWidth;
        int height	= targetHeight;
        // Scales only when both sides exceed a quarter of the screen. For example, on a 1080-wide
        // screen a 5000 by 3000 image gives 5000/4 = 1250, then 312 with exponent 2, and height
        // 3000/16 = 187.
        if (isOriginal && smallBitmap.getWidth() > getScreenWidth() / 4 && smallBitmap.getHeight() > getScreenHeight() / 4) {
            if (width > height) {
                width = fitWidth(width);
                height /= Math.round(Math.pow(scaleBase, scaleExponent));
            } else {
                height = fitHeight(height);
                width /= Math.round(Math.pow(scaleBase, scaleExponent));	// 计算Math.pow方法的返回值
            }
        }

        Bitmap bitmap = Bitmap.createScaledBitmap(smallBitmap, width, height, false);
        // The source is recycled when a new bitmap was made, so callers must not use it
        // afterwards.
        if (smallBitmap != bitmap) {
            smallBitmap.recycle();
        }

        return bitmap;
    }

    /**
     * 计算图片
     * 
     * @param rawWidth
     * @param rawHeight
     * @param isOriginal
     * @return  返回一个长度为2的数组，分别存储图片的宽度和高度
     */
    public final int[] computeSize(int rawWidth, int rawHeight, boolean isOriginal) {
        int width	= rawWidth;
        int height	= rawHeight;
        if (isOriginal && width > getScreenWidth() / 4 && height > getScreenHeight() / 4) {
            if (width > height) {
                width = fitWidth(width);
                height /= Math.round(Math.pow(scaleBase, scaleExponent));
            } else {
                height = fitHeight(height);
                width /= Math.round(Math.pow(scaleBase, scaleExponent));	// 计算Math.pow方法的返回值
            }
        }
        return new int[] {width, height};
    }

    private static int getScreenWidth() {
        return AppUtils.getDisplayMetrics2(ContextHolder.instance.getContext()).widthPixels;
    }
    private static int getScreenHeight() {
        return AppUtils.getDisplayMetrics2(ContextHolder.instance.getContext()).heightPixels;
    }

    private int fitWidth(int width) {
        scaleExponent = 1;
        width /= scaleBase;
        while (width > getScreenWidth()) {
            width /= scaleBase;
            ++ scaleExponent;
        }
        return width;
    }
    private int fitHeight(int height) {
        scaleExponent = 1;
        height /= scaleBase;
        while (height > getScreenHeight()) {
            height /= scaleBase;
            ++ scaleExponent;
        }
        return height;
    }
}
