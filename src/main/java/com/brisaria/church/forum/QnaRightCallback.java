/*
 * Receives the server's answer on whether the user may post in the topic. Success stores the
 * result's success flag in the owner's accountAllowed. Failure only logs the error with the user
 * id and leaves the flag unchanged.
 */
package com.brisaria.church.forum;

import android.util.Log;

import com.brisaria.church.response.BasicResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class QnaRightCallback implements Callback<BasicResult> {

	private PostsDetailFragment owner;
	private long userId;

	QnaRightCallback(PostsDetailFragment owner, long userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void success(BasicResult result, Response response) {
		owner.accountAllowed = result.isSuccess();
	}

	@Override
	public void failure(RetrofitError error) {
		Log.e("Topic", "验证留言权限失败:" + error.getMessage() + "\tuserId:" + userId);
	}
}
