/*
 * Sizes and scales bitmaps relative to the screen. The decodeSampled methods use a bounds pass,
 * then calculateInSampleSize, then a real decode. getWidth and getHeight shrink one dimension by
 * repeated division by scale and record the count in exponent. createScaleBitmap and getWH read
 * exponent right after those calls to shrink the other dimension by the same factor. exponent is
 * an instance field on the shared instance, so each call pair must not be interleaved with
 * another.
 */
package com.brisaria.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil {
	
	static BitmapUtil bitmapUtil = new BitmapUtil();
	
	/**
	 * Doubles inSampleSize while both halved dimensions stay above the request. Example: 4000x3000
	 * requested at 1000x750 gives halves of 2000x1500. At 1 both exceed the request, so it becomes
	 * 2; at 2, 1000 > 1000 is false, so 2 is returned.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * exponent is the division count from the last getWidth or getHeight call; scale is the
	 * divisor.
	 */
	private int exponent = 1;
	private int scale = 4;
	
	/**
	 * Always divides at least once. For width 8000 on a 1080-wide screen: 2000 > 1080, so it
	 * divides again to 500 with exponent 2 and returns 500.
	 */
	public int getWidth(int width){
		int height = width/scale;
		exponent =1;
		while(height > getPhoneWidth()){
			height /= scale;
			exponent++;
		}
		return height;
	}
	
	public int getHeight(int height){
		int width = height/scale;
		exponent =1;
		while(width > getPhoneHeight()){
			width /= scale;
			exponent++;
		}
		return width;
	}
	
	private int getPhoneWidth(){
		return BaseUtils.getDisplayMetrics(BaseUtil.baseUtil.getContext()).widthPixels;
	}
	
	private int getPhoneHeight(){
		return BaseUtils.getDisplayMetrics(BaseUtil.baseUtil.getContext()).heightPixels;
	}
	
	public Bitmap createScaleBitmap(Bitmap bitmap,int width,int height,boolean isResize){
		Bitmap result=null;
		// Shrinks only when resizing is requested and the bitmap exceeds a quarter of the screen
		// in both dimensions; otherwise it scales to width and height as passed. Continuing
		// 8000x6000: width 500, height 6000/16 = 375.
		if(isResize && bitmap.getWidth()>getPhoneWidth()/4 && bitmap.getHeight() > getPhoneHeight()/4){
			if(width > height){
				width = getWidth(width);
				height = height/(int) Math.round(Math.pow(scale, exponent));
			}else{
				height = getHeight(height);
				width = width/(int) Math.round(Math.pow(scale, exponent));
			}
		}
		result = Bitmap.createScaledBitmap(bitmap, width, height, false);
		// The input is recycled whenever a new bitmap was made, so callers must not use it
		// afterwards.
		if (bitmap != result) {
		    bitmap.recycle();
		}
		return result;
	}
	
	/**
	 * 按给定的宽高对Bitmap进行缩放
	 * @param input
	 * @param height
	 * @param width
	 * @return
	 */
	public Bitmap getResizedBitmap(Bitmap input,int height,int width) {
		int origionWidth = input.getWidth(); //获得图片的宽
		int origionHeight = input.getHeight(); //获得图片的高
		Matrix matrix = new Matrix();
		// Note the parameter order is height then width, unlike the Matrix scale arguments.
		matrix.postScale((float)width/origionWidth, (float)height/origionHeight); //按照给定的比例进行缩放
		return Bitmap.createBitmap(input, 0, 0, origionWidth, origionHeight, matrix, false); //生成新的Bitmap
	}
	
	public int[] getWH(int width,int height,boolean isResize){
		int[] wh = new int[2];
		// Uses the same arithmetic as createScaleBitmap but on sizes only, so a view can be sized
		// before any pixels exist.
		if(isResize && width>getPhoneWidth()/4 && height > getPhoneHeight()/4){
			if(width > height){
				width = getWidth(width);
				height = height/(int) Math.round(Math.pow(scale, exponent));
			}else{
				height = getHeight(height);
				width = width/(int) Math.round(Math.pow(scale, exponent));
			}
		}
		wh[0] = width;
		wh[1] = height;
		return wh;
	}

	public Bitmap decodeSampledBitmapFromResource1(Resources res, int resId,
			int reqWidth, int reqHeight) {

		// First decode with original width and height
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		int width = options.outWidth;
		int height = options.outHeight;
		options.inJustDecodeBounds = false;
		// The original bounds size is passed, so the sampled bitmap is scaled back to that size
		// unless the resize branch shrinks it.
		return createScaleBitmap(BitmapFactory.decodeResource(res, resId, options),width,height,true);
	}
	
	public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		// First decode with original width and height
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		int width = options.outWidth;
		int height = options.outHeight;
		options.inJustDecodeBounds = false;
		// The result is a quarter of the original bounds size, truncated: a 1000x750 source gives
		// 250x187, whatever size the sampled decode produced.
		return getResizedBitmap(BitmapFactory.decodeResource(res, resId, options),Math.round(height/scale),Math.round(width/scale));
	}

}
