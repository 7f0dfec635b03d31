/*
 * Decodes an image file, scales it so its longer side is 200 px with the aspect ratio kept, and
 * returns it encoded as JPEG or PNG bytes.
 */
package com.brisaria.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageThumbnailer {
    public static ImageThumbnailer instance = new ImageThumbnailer();

    public static byte[] compressImage(String imagePath, String targetFormat) {
        // imagePath must name a decodable image; decodeFile returns null otherwise, and the next
        // line then throws.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        int mShortSize = 200;

        int targetWidth;
        int targetHeight;
        // E.g. 800x600 gives 200x150 and 600x800 gives 150x200; the integer division rounds down.
        if (sourceWidth >= sourceHeight) {
            targetWidth = mShortSize;
            targetHeight = mShortSize * sourceHeight / sourceWidth;
        } else {
            targetHeight = mShortSize;
            targetWidth = mShortSize * sourceWidth / sourceHeight;
        }

        Bitmap mScaleBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();

        // Only the exact string "jpg" selects JPEG; any other value, "jpeg" included, gives PNG.
        Bitmap.CompressFormat format = targetFormat.equals("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;


        // Quality 100 is the maximum for JPEG; PNG is lossless and ignores it.
        mScaleBitmap.compress(format, 100, mByteArrayOutputStream);
        return mByteArrayOutputStream.toByteArray();
    }
}
