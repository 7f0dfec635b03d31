/*
 * Collects the profile details a newly logged-in user must supply (nickname, gender, birth year,
 * city, an optional F code and, for QQ or WeChat logins, an account number) and sends them to the
 * server. onCreate builds the year picker, and onCreateView wires the controls to onClick, which
 * routes taps to the gender, year, city and submit handlers. Those handlers fill shared fields
 * that onSubmit reads later. onSubmit validates the fields, disables the submit button and picks
 * one of three submit paths by the account type stored in preferences. Failure branches enable the
 * button again, while success goes through onSubmitSuccess, which saves the session and moves on
 * to the index screen.
 */
package com.brisaria.church.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.addressSelector.AddressSelectorDialog;
import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.base.util.NumPickerDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.response.BindResponse;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import java.util.Calendar;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Project: church_android
 */
public class CompleteInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key whose int value replaces the default layout in onCreate.
     */
    public static final String LAYOUT_RESOURCE = "layout";
    /**
     * Layout inflated by onCreateView. It must contain the name, gender, year, city, F code,
     * submit and space views, because onCreateView uses each of them without a null check; the
     * account view is optional.
     */
    private int layoutId = R.layout.complete_info;
    private TextView genderMaleTxt;
    private TextView genderFemaleTxt;
    TextView yearTxt;
    TextView cityTxt;
    private EditText accountEditTxt;
    private EditText nameEditTxt;
    private EditText fEditTxt;

    Context mContext;

    Button submitBtn;

    /**
     * Birth year sent by every submit path. It starts at 1990, which is also the picker's initial
     * value, and changes only through the picker's onFinish.
     */
    int year = 1990;
    private NumPickerDialog dialog;
    /**
     * Null until the user taps a gender. onSubmit refuses to send while it is null, so the submit
     * paths can call name() and toString() on it.
     */
    private Gender selectedGender;
    private AccountType accountType;
    private String account;
    private String name;
    private String fCode;
    /**
     * Set only by the address dialog callback; onSubmit rejects it when null or empty.
     */
    String mCity;
    /**
     * Each service is created on first use and reused for later submits.
     */
    private ChurchService churchService;
    private LoginService loginService;

    /**
     * Opens the address picker preset to 上海. The chosen city is shown in cityTxt and stored in
     * mCity for onSubmit.
     */
    private void onCityClick(View view) {
        AddressSelectorDialog addressDialog = new AddressSelectorDialog(mContext);
        addressDialog.setAddress("上海", "上海", "");
        addressDialog.show();
        addressDialog.setOnAddressSelectListener(new AddressSelectorDialog.AddressSelectListener() {
            @Override
            public void onAddressSelected(String city) {
                cityTxt.setText(city);
                mCity = city;
            }
        });
    }

    /**
     * Tapping the gender that is already selected does nothing. Otherwise both buttons are
     * restyled, so only the chosen one appears checked.
     */
    private void onGenderSelected(View view, Gender sexType) {
        if (sexType != selectedGender ) {
            selectedGender = sexType;
            toggleGenderBtnStatus(genderMaleTxt, selectedGender == Gender.男);
            toggleGenderBtnStatus(genderFemaleTxt, selectedGender == Gender.女);
        }
    }

    /**
     * Hides the keyboard, then validates in a fixed order: account, nickname, gender, special
     * characters, city. It shows a toast and returns at the first failure, so at most one message
     * appears per tap.
     */
    private void onSubmit(View view) {
        SharedPreferences info = PreferenceHelper.getPreferences(mContext);

        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        name = nameEditTxt.getText().toString();
        fCode = fEditTxt.getText().toString();
        // An empty F code becomes null, so the submit paths receive null rather than an empty
        // string.
        if (fCode.isEmpty()) {
            fCode = null;
        }
        // accountEditTxt is null when the layout has no account field. For phone accounts the
        // value is replaced from preferences in the switch below in any case.
        account = null == accountEditTxt ? null : accountEditTxt.getText().toString();
        accountType = PreferenceHelper.getAccountType(mContext);
        boolean isAccountValid;
        // Account types other than qq, wechat and phone fall to default and are rejected here, so
        // the second switch never sees them.
        switch (accountType) {
            case qq:
                isAccountValid = BaseUtils.verifyQQ(account);
                break;
            case wechat:
                isAccountValid = BaseUtils.verifyWechat(account);
                break;
            case phone:
                account = info.getString("account", null);
                isAccountValid = true;
                break;
            default:
                isAccountValid = false;
        }
        if (!isAccountValid) {
            Toast.makeText(mContext, "帐号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        if (name.length() <= 0) {
            Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedGender == null) {
            Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BaseUtils.verifySpecialChar(name)) {
            Toast.makeText(mContext, "昵称中包含特殊字符，请换个吧", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCity == null||mCity.length()<=0) {
            Toast.makeText(mContext, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled before the request so that repeated taps cannot start a second submit. Each
        // failure branch of the submit paths enables it again.
        view.setEnabled(false);

        switch (accountType) {
            case phone:
                long id = PreferenceHelper.getUserId(mContext);
                // The phone path sends the user id stored at login together with the form values.
                EditStudentInfo editStudentInfo = new EditStudentInfo(id, name, null, null, year, selectedGender, mCity, fCode);
                submitPhoneAccountInfo(editStudentInfo);
                break;
            case qq:
                // QQ and WeChat identity and photo URLs are read from preferences. Missing values
                // are caught by the submit methods, which then send nothing.
                String openId = info.getString("openId", null);
                String qqPhotoUrl = info.getString("photoPath", null);
                String qqSmallPhotoUrl = info.getString("smallPhotoPath", null);
                submitQQAccountInfo(openId, account, qqPhotoUrl, qqSmallPhotoUrl);
                break;
            case wechat:
                String unionId = info.getString("unionId", null);
                String wxPhotoUrl = info.getString("photoPath", null);
                String wxSmallPhotoUrl = info.getString("smallPhotoPath", null);
                submitWXAccountInfo(unionId, account, wxPhotoUrl, wxSmallPhotoUrl);
                break;
        }

    }

    /**
     * Shared success step for all three paths. It stores the header from the response through
     * AuthUtil, then saves the profile under the id the caller passes: the stored user id on the
     * phone path, or the id the server returns on the bind paths. Finally it finishes the hosting
     * activity and opens the index activity. selectedGender is non-null here because onSubmit
     * checked it.
     */
    final void onSubmitSuccess(Response response, long userId, String photoUrl) {
        AuthUtil.storeHeader(mContext, response);
        PreferenceHelper.saveUserInfo(userId, name, selectedGender.name(), account, accountType, mContext, photoUrl, mCity, year);

        ((Activity) mContext).finish();

        Util.toIndexActivity(mContext);
    }

    /**
     * Shows the year picker built in onCreate; its onFinish updates both year and the year label.
     */
    private void onYearClick(View view) {
        dialog.show(getFragmentManager(), "numberpicker");
    }

    private void submitPhoneAccountInfo(final EditStudentInfo editStudentInfo) {
        if (null == loginService) {
            // Built once on the first phone submit, against a fixed server address rather than
            // through the adapter that Util builds for the QQ and WeChat paths.
            RestAdapter adapter = BaseUtils.createRestAdapter("https://app-server.example");
            loginService = adapter.create(LoginService.class);
        }
        loginService.updateInfo(editStudentInfo, new Callback<HashMap<String, String>>() {
            @Override
            public void success(HashMap<String, String> stringStringHashMap, Response response) {
                // Enabled before the result is checked, so on this path the button becomes usable
                // again even on success.
                submitBtn.setEnabled(true);
                // Boolean.valueOf is true only for the text "true", in any letter case. A missing
                // or different success value takes the error branch.
                if (Boolean.valueOf(stringStringHashMap.get("success"))) {
                    onSubmitSuccess(response, editStudentInfo.getUserId(), null);
                } else {
                    String msg = stringStringHashMap.get("message");
                    // With no message, the failure is silent. Known messages map to specific
                    // toasts and any other message to a generic one; for example, "fcode not
                    // found" shows the F code message.
                    if (msg != null) {
                        String info;
                        switch (msg) {
                            case "nickName already exits":
                                info = "昵称已被占用";
                                break;
                            case "fcode not found":
                                info = "F码不存在";
                                break;
                            default:
                                info = "提交失败";
                        }
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                        Log.i("Login", info);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures are only logged; the user sees no toast on this
                // path.
                submitBtn.setEnabled(true);
                Log.e("Login", "submit info error:" + (error != null ? error.getMessage() : ""));

            }
        });
    }

    private void submitQQAccountInfo(String openId, String qq, final String qqPhotoUrl, String qqSmallPhotoUrl) {
        // All four stored QQ values must be present. If any is missing, nothing is sent, an error
        // is shown and the submit button is enabled again.
        if (openId != null && qq != null && qqPhotoUrl != null && qqSmallPhotoUrl != null) {
            if (churchService == null) {
                churchService = Util.createRestAdapter().create(ChurchService.class);
            }

            // Gender is sent as its enum name. On success the full-size QQ photo URL becomes the
            // stored profile photo.
            churchService.bindqq(openId, name, qq, selectedGender.name(),
                    year, fCode, qqPhotoUrl, qqSmallPhotoUrl, mCity, new Callback<BindResponse>() {
                        @Override
                        public void success(BindResponse bindResponse, Response response) {
                            // A rejected bind shows the server's error text and lets the user
                            // retry. Success leaves the button disabled, because onSubmitSuccess
                            // finishes the activity.
                            if (!bindResponse.isSuccess()) {
                                submitBtn.setEnabled(true);
                                Toast.makeText(mContext, bindResponse.getError(), Toast.LENGTH_SHORT).show();
                            } else {
                                onSubmitSuccess(response, bindResponse.getId(), qqPhotoUrl);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            submitBtn.setEnabled(true);
                            Toast.makeText(mContext, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Log.e("Login", "提交qq用户信息失败，存储的信息不完整");
            submitBtn.setEnabled(true);
            Toast.makeText(mContext, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitWXAccountInfo(String unionId, String account, final String phothUrl, String smallPhotoUrl) {
        // All four WeChat values must be present. If any is missing, nothing is sent, an error is
        // shown and the submit button is enabled again.
        if (unionId != null && account != null && phothUrl != null && smallPhotoUrl != null) {
            if (churchService == null) {
                churchService = Util.createRestAdapter().create(ChurchService.class);
            }
            // Unlike the QQ path, this sends gender through toString(), and it passes the
            // full-size photo URL on to onSubmitSuccess as the stored photo.
            churchService.bindWeixin(unionId, name, account, selectedGender.toString(), phothUrl, smallPhotoUrl,
                    Calendar.getInstance().get(Calendar.YEAR) - year, mCity, year, fCode, new Callback<BindResponse>() {
                        @Override
                        public void success(BindResponse bindResponse, Response response) {
                            if (!bindResponse.isSuccess()) {
                                submitBtn.setEnabled(true);
                                Toast.makeText(mContext, bindResponse.getError(), Toast.LENGTH_SHORT).show();
                            } else {
                                onSubmitSuccess(response, bindResponse.getId(), phothUrl);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            submitBtn.setEnabled(true);
                            Toast.makeText(mContext, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Log.e("Login", "提交微信用户信息失败，存储的信息不完整");
            submitBtn.setEnabled(true);
            Toast.makeText(mContext, "提交失败请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A checked button gets the selected background and black text; an unchecked one gets a
     * transparent background and half-transparent white text.
     */
    private void toggleGenderBtnStatus(TextView btn, boolean toChecked) {
        if (toChecked) {
            btn.setBackgroundColor(getResources().getColor(R.color.denglu_selected));
            btn.setTextColor(getResources().getColor(R.color.black));
        } else {
            btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn.setTextColor(getResources().getColor(R.color.white_transparent50));
        }
    }


    /**
     * The gender, year, city and submit controls register this fragment as their listener, and the
     * view id picks the handler. Ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.male:
                onGenderSelected(view, Gender.男);
                break;

            case R.id.female:
                onGenderSelected(view, Gender.女);
                break;

            case R.id.year:
                onYearClick(view);
                break;

            case R.id.city:
                onCityClick(view);
                break;

            case R.id.submit:
                onSubmit(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity serves as the context for toasts, dialogs and preferences, and it
        // is the activity that onSubmitSuccess finishes.
        mContext = getActivity();

        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, so a caller that passes arguments must
        // include LAYOUT_RESOURCE.
        if (arguments != null) {
            layoutId = arguments.getInt(LAYOUT_RESOURCE);
        }

        // This local holds the current year and shadows the yearTxt field, which is why onFinish
        // reaches the label through CompleteInfoFragment.this.
        int yearTxt = Calendar.getInstance().get(Calendar.YEAR);
        // Selectable years run from 80 years to 10 years before the current year, and the picker
        // starts at the default birth year.
        dialog = new NumPickerDialog(mContext, yearTxt - 80, yearTxt - 10, year) {
            @Override
            public void onFinish(int selectedNumber) {
                year = selectedNumber;
                CompleteInfoFragment.this.yearTxt.setText(String.valueOf(year));
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        nameEditTxt = (EditText) view.findViewById(R.id.name);
        genderMaleTxt = (TextView) view.findViewById(R.id.male);
        genderFemaleTxt = (TextView) view.findViewById(R.id.female);
        yearTxt = (TextView) view.findViewById(R.id.year);
        cityTxt = (TextView) view.findViewById(R.id.city);
        fEditTxt = (EditText) view.findViewById(R.id.f);

        genderMaleTxt.setOnClickListener(this);
        genderFemaleTxt.setOnClickListener(this);
        yearTxt.setOnClickListener(this);
        cityTxt.setOnClickListener(this);

        submitBtn = (Button) view.findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);

        // 消耗所有触摸事件，抬起时若在左侧四分之一区域则返回上一页
        view.findViewById(R.id.space).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The threshold uses integer division: on a view 1080 pixels wide, a release
                    // left of x = 270 pops the back stack.
                    if (event.getX() < v.getWidth() / 4) {
                        getFragmentManager().popBackStack();
                    }
                }
                return true;
            }
        });

        // Looked up last and may be null; onSubmit checks for that before reading it.
        accountEditTxt = (EditText) view.findViewById(R.id.account);

        return view;
    }
}
