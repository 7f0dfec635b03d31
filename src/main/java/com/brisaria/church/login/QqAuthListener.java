/*
 * Receives the QQ SDK login result for QqLoginActivity. On completion it passes the response to
 * the activity, then calls checkBind with the activity's openId, answered by CheckBindCallback.
 * Errors show a toast and cancel only prints a line.
 */
package com.brisaria.church.login;

import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.church.service.ChurchService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import retrofit.RestAdapter;

final class QqAuthListener implements IUiListener {
	final QqLoginActivity activity;

	QqAuthListener(QqLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(UiError uiError) {
		Toast.makeText(activity.context, "连接QQ失败，请稍候再试。或联系：QQ0000000000", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onComplete(Object response) {
		// This runs first because checkBind reads activity.openId and CheckBindCallback copies the
		// token and expiry at construction.
		activity.handleLoginResponse(response);

		RestAdapter restAdapter = AppUtils.createRestAdapter("https://service.example");
		final ChurchService service = restAdapter.create(ChurchService.class);
		service.checkBind(activity.openId, new CheckBindCallback(this));
	}

	@Override
	public final void onCancel() {
		System.out.println("---");
	}
}
