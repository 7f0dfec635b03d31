package com.brisaria.church.login;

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

/**
 * Posts what=0 when no student is bound to this QQ account, or what=1 with the Student as obj when
 * one is.
 */
final class CheckBindCallback implements Callback {
	private QqAuthListener listener;

	CheckBindCallback(QqAuthListener listener) {
		this.listener = listener;
	}

	@Override
	public final void success(Object arg0, Response arg1) {
		StudentResponse resp = (StudentResponse) arg0;
		Message msg = new Message();
		Student s = resp.getStudent();
		if (s == null) {
			msg.what = 0;
			listener.activity.handler.sendMessage(msg);
		} else {
			// The student gets the QQ number as its account, plus the activity's token and expiry,
			// before it is saved.
			AccountUtil.saveResponse(listener.activity.context, arg1);
			s.setAccount(s.getQq());
			s.setAccountType(AccountType.qq);
			s.setAccessToken(listener.activity.accessToken);
			s.setExpires(listener.activity.expiresIn);
			UserSessionHolder.PreferenceHelper.saveStudent(s, listener.activity.context);
			AuthUtil.writeStudentAccount(listener.activity.context, s);
			AccountUtil.saveStudentId(listener.activity.context, s.getId());

			// Sent only after the session and student id are saved.
			msg.what = 1;
			msg.obj = s;
			listener.activity.handler.sendMessage(msg);
		}
	}

	@Override
	public final void failure(RetrofitError arg0) {
		// Failure only shows a toast and sends no handler message.
		Toast.makeText(listener.activity.context, "链接服务器错误，请稍候再试", Toast.LENGTH_LONG).show();
	}
}
