/*
 * Applies image-load results to ImageViews on the Looper of the thread that created this handler:
 * message 0 shows a loaded bitmap from a BitmapModel, 2 shows the model's AsyncDrawable
 * placeholder, and 1 paints the view with btn_blue; other codes do nothing. The holder passed in
 * is not kept.
 */
package com.brisaria.base;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class BitmapHandler extends Handler {
    BitmapHandler(ImageLoaderHolder holder) {
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                BitmapModel model = (BitmapModel) msg.obj;
                ImageView view = model.getImageView();
                view.setImageBitmap(model.getBitmap());
                view.refreshDrawableState();
                break;
            case 2:
                model = (BitmapModel) msg.obj;
                view = model.getImageView();
                view.setImageDrawable(model.getAsyncDrawable());
                break;
            case 1:
                // Here obj is the ImageView itself, not a BitmapModel.
                ImageView id_4gallery_image = (ImageView) msg.obj;
                id_4gallery_image.setBackgroundColor(
                        ContextHolder.instance.getContext().getResources().getColor(R.color.btn_blue));
                break;
        }
    }
}
