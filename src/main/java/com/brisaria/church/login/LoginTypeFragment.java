/*
 * Fragment that offers the login choices and holds the QQ login state. onCreateView sets up the
 * context, database manager and click listener, hides the custom option when the launching intent
 * asks for login, and creates the Tencent instance. After a QQ login, initOpenidAndToken stores
 * the token, expiry and open id. updateUserInfo then fetches the profile, and loadStudent turns it
 * into the shared current Student. The clicked flag, reset in onResume, lets one option act per
 * visit.
 */
package com.brisaria.church.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brisaria.base.DataShare;
import com.brisaria.church.DBManager;
import com.brisaria.church.R;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.model.Student;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeFragment extends Fragment{
    public Tencent mTencent;
    Context context;
    public IUiListener initialQqLoginListener = new BaseUiListener(this, context);
    private FragmentManager mFragmentManager;
    Handler mHandler = new LoginHandler(this);
    /**
     * Set by initOpenidAndToken and copied into the Student built by loadStudent, so they must be
     * filled before the profile arrives.
     */
    String access_token, expires_in, openid;
    boolean clicked;
    DBManager dbManager;

    /**
     * getString throws JSONException on a missing key, which skips the remaining fields and
     * defaults the sex. The finally block still attaches the token fields and publishes the
     * student as DataShare.curStudent.
     */
    final Student loadStudent(Object o) {
        Student student = new Student();
        JSONObject response = (JSONObject) o;
        try {
            String province = response.getString("province");
            String photo = response.getString("figureurl_qq_2");
            String smallPhoto = response.getString("figureurl_qq_1");
            String gender = response.getString("gender");
            student.setAddress(province);
            student.setMiddlePhotoPath(photo);
            student.setSmallPhotoPath(smallPhoto);
            // A null or empty gender maps to 男. Any other text must exactly match a SexType
            // constant name for valueOf to accept it.
            if (gender == null || gender.isEmpty()) {
                student.setSex(SexType.男);
            } else {
                student.setSex(SexType.valueOf(gender));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            student.setSex(SexType.男);
        } finally {
            student.setOpenId(openid);
            student.setAccessToken(access_token);
            student.setExpires(expires_in);
            DataShare.curStudent = student;
        }
        Log.i("position", "login type: " + DataShare.curStudent.toString());

        return student;
    }

    private View.OnClickListener registerListener() {
        return new LoginOptionClickListener(this);
    }

    /**
     * Relies on mTencent already holding the token from initOpenidAndToken. The profile is
     * delivered to UserInfoListener, which calls loadStudent.
     */
    final void updateUserInfo() {
        UserInfoListener userInfoListener = new UserInfoListener(this);
        UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
        userInfo.getUserInfo(userInfoListener);
    }

    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            access_token = jsonObject.getString("access_token");
            expires_in = jsonObject.getString("expires_in");
            openid = jsonObject.getString("openid");
            // The fields are assigned even if a value is empty. The Tencent instance is updated
            // only when all three are non-empty, and a missing key stops at that key.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        dbManager = new DBManager(context);
        mFragmentManager = getFragmentManager();

        View v = inflater.inflate(R.layout.fragment_login_type, container, false);
        LinearLayout qqLogin = (LinearLayout) v.findViewById(R.id.ll_qq_login);
        LinearLayout wechatLogin = (LinearLayout) v.findViewById(R.id.ll_wx_login);
        LinearLayout customLogin = (LinearLayout) v.findViewById(R.id.ll_custom_login);
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            // A true login extra hides the custom option, leaving only QQ and WeChat.
            boolean request = b.getBoolean("login");
            if (request)
                customLogin.setVisibility(View.GONE);
        }

        View.OnClickListener listener = registerListener();
        qqLogin.setOnClickListener(listener);
        wechatLogin.setOnClickListener(listener);
        customLogin.setOnClickListener(listener);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the option buttons whenever the fragment returns to the foreground, for example
        // after backing out of a QQ login.
        clicked = false;
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(context);
    }
}
