/*
 * Binds the activity's inner BaseUiListener to a given activity. After the base handles a JSON
 * result, it stores tokens and then queries the openId; the other callbacks defer to the base.
 */
package com.brisaria.church.login;

import android.content.Context;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QqLoginListener extends QqLoginActivity.BaseUiListener {
	private QqLoginActivity activity;

	QqLoginListener(QqLoginActivity activity, Context context) {
		// The inner superclass needs an enclosing QqLoginActivity instance, supplied by this
		// qualified super call.
		activity.super(context);
		this.activity = activity;
	}

	@Override
	protected final void onJsonResult(JSONObject response) {
		super.onJsonResult(response);
		activity.storeTokens(response);
		activity.queryOpenId();
	}

	@Override
	public final void onComplete(Object o) {
		super.onComplete(o);
	}

	@Override
	public final void onError(UiError uiError) {
		super.onError(uiError);
	}

	@Override
	public final void onCancel() {
		super.onCancel();
	}
}
