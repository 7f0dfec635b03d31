/*
 * Collects a QQ number, nickname and sex, binds them to the current student on the server, then
 * saves the student locally and opens the index screen. The shared DataShare.curStudent supplies
 * the open id, photo paths and address and is changed in place: sex before the request, then id,
 * nickname and QQ after a successful reply. The last step goes through a handler that closes the
 * host activity. Umeng page tracking brackets the time the screen is visible.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brisaria.church.DBManager;
import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.model.Student;
import com.brisaria.church.response.BindResponse;
import com.brisaria.church.service.ChurchService;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserMsgFragment extends Fragment {

    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Message
     * 0 closes the activity, opens the index screen and reports the QQ to Testin, so curStudent
     * must already carry the QQ when it is sent.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                ((Activity)context).finish();
                Util.toIndexActivity(context);
                TestinAgent.setUserInfo(DataShare.curStudent.getQq());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        final View mRoot = inflater.inflate(R.layout.fragment_user_msg, container, false);
        final EditText qqEdit = (EditText) mRoot.findViewById(R.id.qq);
        final EditText nickEdit = (EditText) mRoot.findViewById(R.id.nick_name);
        final RadioGroup sexGroup = (RadioGroup) mRoot.findViewById(R.id.sex);
        final Button submitBtn = (Button) mRoot.findViewById(R.id.submit_msg);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String qq = qqEdit.getText().toString().trim();
                // Accepts only 5 to 11 digits and nothing else: "12345" passes, while "1234" and
                // "12a45" are rejected with a toast.
                Pattern pattern = Pattern.compile("^\\d{5,11}$");
                boolean match = pattern.matcher(qq).matches();
                if (qq.isEmpty() || !match) {
                    Toast.makeText(context, "qq没有正确填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String nick = nickEdit.getText().toString().trim();
                if (nick.isEmpty()) {
                    Toast.makeText(context, "昵称没有填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                int checkedId = sexGroup.getCheckedRadioButtonId();
                // With no radio checked, getCheckedRadioButtonId returns -1 and findViewById(-1)
                // returns null, which triggers the toast below.
                RadioButton checkedRadio = (RadioButton) mRoot.findViewById(checkedId);
                if (checkedRadio == null) {
                    Toast.makeText(context, "性别没有选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempSex = checkedRadio.getText().toString();
                // An empty label falls back to the current sex. SexType.valueOf needs the text to
                // match a constant name exactly, or it throws IllegalArgumentException.
                String sex = tempSex.isEmpty() ? DataShare.curStudent.getSex().toString() : tempSex;
                DataShare.curStudent.setSex(SexType.valueOf(sex));

                ChurchService churchService = Util.createRestAdapter().create(ChurchService.class);
                // Sends the open id, the entered nickname and QQ, the updated sex, the fixed 0 and
                // null, the photo paths and the address. Retrofit 1 delivers the callback on the
                // Android main thread, so toasts can be shown directly.
                churchService.bindqq(DataShare.curStudent.getOpenId(), nick, qq, DataShare.curStudent.getSex().toString(), 0, null, DataShare.curStudent.getMiddlePhotoPath(), DataShare.curStudent.getSmallPhotoPath(), DataShare.curStudent.getAddress(), new retrofit.Callback<BindResponse>() {
                    @Override
                    public void success(BindResponse bindResponse, Response response) {
                        System.out.println("---");
                        // When the server reports failure, only its error text is shown and the
                        // student's id, nickname and QQ stay unchanged.
                        if(!bindResponse.isSuccess()){
                            Toast.makeText(context, bindResponse.getError(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Changes the shared student object itself, so every holder of
                        // DataShare.curStudent sees the new id, nickname and QQ before it is
                        // stored.
                        Student student = DataShare.curStudent;
                        student.setId(bindResponse.getId());
                        student.setNickName(nick);
                        student.setQq(qq);

                        DBManager dbManager = new DBManager(context);
                        dbManager.addStudent(student);

                        // Navigation is posted to the handler rather than done inline; it happens
                        // only after the database write above.
                        mHander.sendEmptyMessage(0);

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        System.out.println("----");
                        Toast.makeText(context, "绑定失败请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the Umeng page named 注册页面; onPause closes the same name, so the two strings must
        // stay equal.
        MobclickAgent.onPageStart("注册页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页面");
        MobclickAgent.onPause(context);
    }
}
