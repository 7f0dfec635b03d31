/*
 * AsyncTask that downloads one image through AsyncImageUtil.downImage, scales it with BitmapUtil,
 * stores it in the memory cache, and sets it on a weakly held ImageView. crop is the resize flag
 * passed from loadBitmap.
 */
package com.brisaria.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    String data = "";
    private final WeakReference<ImageView> imageViewReference;
    final AsyncImageUtil util;
    private boolean crop;

    public BitmapWorkerTask(AsyncImageUtil util,ImageView imageView,boolean isResize) {
        super();
        this.util = util;
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.crop = isResize;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // data is recorded only here, so before this point cancelPotentialWork sees "" and cancels
        // the task. The cache key data+crop matches the lookup in loadBitmap.
        data = params[0];
        Bitmap bitmap =null;
        BitmapModel bitmapModel = util.downImage(data);
        if(bitmapModel !=null){
        	bitmap = BitmapUtil.bitmapUtil.createScaleBitmap(bitmapModel.getBitmap(), bitmapModel.getWidth(),bitmapModel.getHeight(), crop);
        	CacheUtil.cacheUtil.addBitmapToMemoryCache(data+String.valueOf(crop),bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
    	if (bitmap != null) {
	        	ImageView imageView = imageViewReference.get();
	            // The view may already have been collected. When not cropping,
	            // ImageFitter.instance.fitBitmap is applied after setting the bitmap.
	            if ( imageView != null) {
	                imageView.setImageBitmap(bitmap);
	                if(!crop){
	                	ImageFitter.instance.fitBitmap(imageView, bitmap);
	                }
	            }
    	}
    }
}
