/*
 * Handles the registration reply for RegisterFragment, given as a string map. When isSuccess is
 * true, it saves the returned user id with the phone input as a phone account and shows the
 * info-completion layout. Otherwise it maps three known server messages to user text, passes any
 * other message through, and re-enables the view; a request failure also logs, toasts and
 * re-enables it.
 */
package com.brisaria.church.login;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AccountType;
import com.brisaria.church.R;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RegisterCallback implements Callback {
	private View view;
	private RegisterFragment owner;

	RegisterCallback(RegisterFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void success(Object arg0, Response arg1) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) arg0;
		// Boolean.valueOf yields true only for "true" in any case; a missing key gives null and so
		// false.
		boolean isSuccess = Boolean.valueOf(map.get("isSuccess"));
		if (isSuccess) {
			String userId = map.get("userId");
			// Long.valueOf throws NumberFormatException if userId is absent or not numeric.
			UserSessionHolder.PreferenceHelper.saveAccount(Long.valueOf(userId),
					owner.phoneInput.getText().toString(), AccountType.phone, owner.context);
			owner.showView(R.layout.info_complete_phone_view);
		} else {
			String msg = map.get("message");
			String msgToUser;
			// A null message is switched as "" because switching on a null String throws; it then
			// reaches default.
			switch (msg == null ? "" : msg) {
			case "nickName already exits":
				msgToUser = "昵称已被占用";
				break;
			case "pNo already exits":
				msgToUser = "手机号已注册";
				break;
			case "verify false":
				msgToUser = "验证码错误";
				break;
			default:
				msgToUser = msg;
			}
			Toast.makeText(owner.context, msgToUser, Toast.LENGTH_SHORT).show();
			// The view is re-enabled only on the refusal and failure paths, so the user can send
			// again.
			view.setEnabled(true);
		}
	}

	@Override
	public final void failure(RetrofitError error) {
		Log.e("Login", "注册请求失败:" + error.getMessage());
		Toast.makeText(owner.context, "注册请求失败:" + error.getMessage(), Toast.LENGTH_SHORT).show();
		view.setEnabled(true);
	}

}
