/*
 * Collects a WeChat ID, a nickname and a sex, checks them in that order, and writes the chosen sex
 * into the shared DataShare.curStudent before creating a ChurchService. mHandler, on a message
 * with what 0, closes the hosting activity, opens the index screen and passes the current
 * student's WeChat ID to TestinAgent. onResume and onPause report this page to Umeng analytics.
 * context is set in onCreateView, which runs before onResume, onPause and any button click.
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

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.service.ChurchService;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

public class WeixinUserMsgFragment extends Fragment {
    Context context;
    /**
     * Handles messages on the thread that creates the fragment; the cast of context to Activity
     * relies on onCreateView having run first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ((Activity) context).finish();
                Util.toIndexActivity(context);
                TestinAgent.setUserInfo(DataShare.curStudent.getWeixin());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        final View view = inflater.inflate(R.layout.weixin_user_msg, container, false);
        final EditText et_user_weixin = (EditText) view.findViewById(R.id.et_user_weixin);
        final EditText et_user_nickname = (EditText) view.findViewById(R.id.et_user_nickname);
        final RadioGroup rg_user_sex = (RadioGroup) view.findViewById(R.id.rg_user_sex);

        Button complete = (Button) view.findViewById(R.id.button_complete);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weixin = et_user_weixin.getText().toString().trim();
                // Letter-first IDs: one letter followed by 5 to 19 word characters or hyphens, 6
                // to 20 characters in all; "a12345" passes and "a1234" fails.
                String regex1 = "^[a-zA-Z]{1}(\\w|-|_){5,19}$";
                String regex2 = "^\\d{5,11}$"; // 必须是数字,如果是英文开头,长度 6-20
                // The ID is accepted if either pattern matches the whole string; an empty string
                // matches neither and is rejected.
                if (!weixin.matches(regex1) && !weixin.matches(regex2)) {
                    Toast.makeText(context, "微信号没有正确填写", Toast.LENGTH_SHORT).show();
                    return;
                }

                String nickName = et_user_nickname.getText().toString().trim();
                if (nickName.isEmpty()) {
                    Toast.makeText(context, "昵称没有填写", Toast.LENGTH_SHORT).show();
                    return;
                }

                //添加性别
                int checkedRadioButtonId = rg_user_sex.getCheckedRadioButtonId();
                // With no option checked the group returns -1, the lookup finds no button, and the
                // toast below shows.
                RadioButton rb = (RadioButton) view.findViewById(checkedRadioButtonId);
                if (rb == null) {
                    Toast.makeText(context, "性别没有选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                String sex = rb.getText().toString();
                // An empty label keeps the student's current sex.
                if (sex.isEmpty()) {
                    sex = DataShare.curStudent.getSex().toString();
                }
                // The label text must equal a SexType constant name exactly, or valueOf throws
                // IllegalArgumentException.
                DataShare.curStudent.setSex(SexType.valueOf(sex));
                ChurchService churchService = Util.createRestAdapter().create(ChurchService.class);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 微信(统计页面)
        MobclickAgent.onPageEnd("微信注册页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 微信(统计页面)
        MobclickAgent.onPageStart("微信注册页面");
        MobclickAgent.onResume(context);
    }
}
