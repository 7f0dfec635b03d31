/*
 * Loads images into ImageViews off the UI thread. loadBitmap runs on a new thread and checks the
 * memory cache, then the disk cache. On a hit it posts the bitmap through mHandler. On a miss it
 * cancels any pending load of different data for the view, installs a placeholder AsyncDrawable
 * tied to a new BitmapWorkerTask, and starts that task, which calls downImage. Every view change
 * in this class goes through an mHandler message, so it runs on the handler's thread.
 */
package com.brisaria.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageUtil {

	public static AsyncImageUtil asyncImageUtil = new AsyncImageUtil();
	
	/**
	 * Returns null on any status other than 200 or on IOException. Otherwise it stores the raw
	 * bytes in the disk cache keyed by the URL and returns the decoded bitmap with its pixel size.
	 * The bitmap inside the model can be null when the bytes are not a decodable image, while
	 * width and height still come from the bounds pass.
	 */
	final BitmapModel downImage(String urlStr) {
		BitmapModel bitmapModel = null;
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			final int RESPONSE_CODE = connection.getResponseCode();
			if (RESPONSE_CODE == 200) {// 连接成功
				// 读取服务器端返回的内容
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The body length is not known in advance, so it is copied in 2048-byte chunks
				// until read returns -1.
				byte[] bytes = new byte[2048];
				int len = 0;
				try {
					while ((len = is.read(bytes)) != -1) {
						baos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				byte[] data = baos.toByteArray();
				baos.close();
				CacheUtil.cacheUtil.addBitmapToDiskCache(urlStr, data);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels and
				// returns a null bitmap, which the next log line reports.
				options.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int width = options.outWidth;
				int height = options.outHeight;
				Log.i("extra_image", "uri: " + urlStr);
				Log.i("extra_image", "width: " + width + "\t height: " + height+"\t "+(bitmap == null));
				options.inJustDecodeBounds = false;
				// The second decode passes no options, so it produces the full-size bitmap;
				// decodeByteArray returns null when the data cannot be decoded.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				Log.i("extra_image", (bitmap == null) + " \t ========");
				bitmapModel = new BitmapModel(bitmap, width, height);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on every path, including failed connects and non-200 responses.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmapModel;
	}

	/**
	 * Message codes: 0 sets the downloaded bitmap, 1 sizes the view from arg1 and arg2 and sets the
	 * placeholder background colour, and 2
	 * sets the AsyncDrawable placeholder. msg.obj must match each case's cast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				BitmapModel model = (BitmapModel) msg.obj;
				ImageView imageView =  model.getImageView();
				imageView.setImageBitmap(model.getBitmap());
				imageView.refreshDrawableState();
				break;
			case 1:
				ImageView imageView1 =  (ImageView) msg.obj;
				imageView1.getLayoutParams().width = msg.arg1;
				imageView1.getLayoutParams().height = msg.arg2;
				imageView1.requestLayout();
				imageView1.setBackgroundColor(BaseUtil.baseUtil.getContext().getResources().getColor(R.color.btn_blue));
				break;
			case 2:
				BitmapModel model1 = (BitmapModel) msg.obj;
				ImageView imageView2 = model1.getImageView();
				imageView2.setImageDrawable(model1.getAsyncDrawable());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Returns a task only when the view's current drawable is an AsyncDrawable. It returns null
	 * otherwise, or when the weak reference has already been cleared.
	 */
	private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	        if (imageView != null) {
	            final Drawable drawable = imageView.getDrawable();
	            if (drawable != null && (drawable instanceof AsyncDrawable)) {
	                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	                return asyncDrawable.getBitmapWorkerTask();
	            }
	        }
	        return null;
	}
	
		/**
		 * 异步下载图片占位
		 * @param data 图片路径
		 * @param imageView 处理的空间
		 * @param isResize是否缩小
		 */
	final void preImageHolder(String data,ImageView imageView,AsyncDrawable asyncDrawable,boolean isResize){
		// Only data containing digit&digit carries a size. The last path segment must read
		// "W&H_...": for example ".../640&480_a.png" gives width 640 and height 480. A segment
		// without "_" makes substring throw.
		if(data.matches("^.*\\d&\\d.*$")){//加载的图片的宽和高
			String tempData = data.substring(data.lastIndexOf("/")+1, data.length());
			String wh = tempData.substring(0,tempData.indexOf("_"));
			int width = Integer.parseInt(wh.split("&")[0]);
			int height = Integer.parseInt(wh.split("&")[1]);
			int[] widthAndHeight = BitmapUtil.bitmapUtil.getWH(width, height, isResize);
			//widthAndHeight[0]: width	widthAndHeight[1]: height
			int viewWidth;
			int viewHeight;
			// Without resizing, getWH returns the sizes unchanged, and the view is fitted to the
			// screen keeping the aspect ratio. On a 1080x1920 screen a 2160x1000 image is too wide
			// and wider than tall, so height = 1080*1000/2160 = 500 and the view becomes 1080x500.
			// A 640x480 image fits and keeps its size.
			if(!isResize){
				int maxWidth = BaseUtils.getDisplayMetrics(BaseUtil.baseUtil.getContext()).widthPixels;
				int maxHeight = BaseUtils.getDisplayMetrics(BaseUtil.baseUtil.getContext()).heightPixels;
				if(widthAndHeight[0] <= maxWidth && widthAndHeight[1] <= maxHeight){
					maxWidth = width;
					maxHeight = height;
				}else if(widthAndHeight[0] > widthAndHeight[1]){
					maxHeight = maxWidth*widthAndHeight[1]/widthAndHeight[0];
				}else{
					maxWidth = maxHeight*widthAndHeight[0]/widthAndHeight[1];
				}
				viewWidth = maxWidth;
				viewHeight = maxHeight;
			}else{
				viewWidth = widthAndHeight[0];
				viewHeight =widthAndHeight[1];
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = imageView;
			msg.arg1 = viewWidth;
			msg.arg2 = viewHeight;
			mHandler.sendMessage(msg);
		}
		// The placeholder message is always sent, after the sizing message when there is one, so
		// the handler applies the size first.
		BitmapModel bitmapModel = new BitmapModel();
		bitmapModel.setImageView(imageView);
		bitmapModel.setAsyncDrawable(asyncDrawable);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = bitmapModel;
		mHandler.sendMessage(msg);
	}
	
     /**
      * Returns true when the caller should start a new load: either the view has no task, or its
      * task was for other data and has been cancelled. Returns false when the same data is already
      * loading. A task that has not yet reached doInBackground still has data "" and is therefore
      * cancelled.
      */
     public boolean cancelPotentialWork(String data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.data;
            if (bitmapData.isEmpty() || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

	public void loadBitmap(final String data, final ImageView imageView,final boolean isResize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The memory key is data followed by "true" or "false", so resized and unresized
				// copies are cached separately; "a.png" with true gives "a.pngtrue".
				// BitmapWorkerTask writes using the same key.
				Bitmap bitmap = CacheUtil.cacheUtil.getBitmapFromMemCache(data+String.valueOf(isResize));
				if (bitmap == null) {
					bitmap = CacheUtil.cacheUtil.getBitmapFromDiskCache(data,isResize);
				}
				if (bitmap != null) {
					BitmapModel bitmapModel = new BitmapModel();
					bitmapModel.setBitmap(bitmap);
					bitmapModel.setImageView(imageView);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bitmapModel;
					mHandler.sendMessage(msg);
				}else{
					// The launcher icon is the placeholder shown until the task delivers the real
					// image.
					Bitmap tempBitmap = BitmapFactory.decodeResource(BaseUtil.baseUtil.getContext().getResources(), R.drawable.ic_launcher);
		            if (AsyncImageUtil.this.cancelPotentialWork(data, imageView)) {
		                final BitmapWorkerTask task = new BitmapWorkerTask(AsyncImageUtil.this,imageView,isResize);
		                final AsyncDrawable asyncDrawable =
		                        new AsyncDrawable(BaseUtil.baseUtil.getContext().getResources(), tempBitmap, task);
		                // The placeholder is installed before execute, so later
		                // cancelPotentialWork calls can find this task through the view's
		                // drawable.
		                preImageHolder(data, imageView, asyncDrawable, isResize);
		                task.execute(data);
		            }
				}
			}
		}).start();
	}

}
