/*
 * Process-wide singleton holding the Context that other utilities read through getContext, plus
 * shared constants: the server host, sample image file names and a log tag.
 */
package com.brisaria.base;

import android.content.Context;

public class BaseUtil {
	
	public static BaseUtil baseUtil = new BaseUtil();
	
	private Context context;//应用上下文
	
	public static final String EXTRA_IMAGE = "extra_image";
	
	public static final String host = "http://192.168.0.118:9092";
	
	public static final String[] imageUrls = {
        "chang.png",
        "kuan.png",
        "shou.png",
        "fang.jpg",
	};


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}
}
