/*
 * Handles the server's reply to a QQ bind check, built from either the QQ login activity or the
 * user-info fragment. If the response has no student, it posts message 0 to the handler. Otherwise
 * it fills the student with QQ account data and the captured token and expiry, saves it through
 * several helpers, and posts message 1 carrying the student.
 */
package com.brisaria.church.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.church.model.Student;
import com.brisaria.church.response.StudentResponse;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.UserSessionHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CheckBindCallback implements Callback {
	private final Handler handler;
	private final Context context;
	private final String accessToken;
	private final String expiresIn;

	/**
	 * Handler, context, token and expiry are copied when the callback is built, so later changes
	 * to the owner's fields do not reach this callback.
	 */
	CheckBindCallback(QqAuthListener listener) {
		this(listener.activity.handler, listener.activity.context, listener.activity.accessToken, listener.activity.expiresIn);
	}

	CheckBindCallback(UserInfoListener listener) {
		this(listener.fragment.mHandler, listener.fragment.context, listener.fragment.access_token, listener.fragment.expires_in);
	}

	private CheckBindCallback(Handler handler, Context context, String accessToken, String expiresIn) {
		this.handler = handler;
		this.context = context;
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	@Override
	public final void success(Object arg0, Response arg1) {
		StudentResponse resp = (StudentResponse) arg0;
		Message msg = new Message();
		Student s = resp.getStudent();
		// No student in the response means the QQ account is not bound, reported as what = 0.
		if (s == null) {
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			AccountUtil.saveResponse(context, arg1);
			// The QQ number becomes the account name with type qq before saving, so the saved
			// record identifies a QQ login.
			s.setAccount(s.getQq());
			s.setAccountType(AccountType.qq);
			s.setAccessToken(accessToken);
			s.setExpires(expiresIn);
			UserSessionHolder.PreferenceHelper.saveStudent(s, context);
			AuthUtil.writeStudentAccount(context, s);
			AccountUtil.saveStudentId(context, s.getId());

			msg.what = 1;
			msg.obj = s;
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void failure(RetrofitError arg0) {
		// Failure only shows a toast; the handler gets no message on this path.
		Toast.makeText(context, "链接服务器错误，请稍候再试", Toast.LENGTH_LONG).show();
	}
}
