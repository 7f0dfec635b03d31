/*
 * Takes the server's reply to the video URL request made by VideoFreeItemFragment, decodes it and
 * starts playback through playVideo; a failed request shows a toast.
 */
package com.brisaria.church.videofree;

import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

final class VideoUrlCallback implements Callback {
	private VideoFreeItemFragment f;

	VideoUrlCallback(VideoFreeItemFragment f) {
		this.f = f;
	}

	@Override
	public final void success(Object o, Response response) {
		Response r = (Response) o;
		TypedByteArray bytes = (TypedByteArray) r.getBody();
		// The raw body becomes a String in the platform default charset and is then URL-decoded as
		// UTF-8, e.g. a%2Fb.mp4 turns into a/b.mp4.
		String url = new String(bytes.getBytes());
		try {
			url = URLDecoder.decode(url, "utf-8");
			f.playVideo(url);
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(f.activity, "视频地址解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void failure(RetrofitError error) {
		Toast.makeText(f.activity, "请求视频地址失败", Toast.LENGTH_SHORT).show();
	}
}
