/*
 * Profile-completion form used after a phone, QQ or WeChat login, collecting nickname, gender, a
 * year from a picker, city, an optional F code and, for QQ and WeChat, an account. The picker and
 * city listeners write into its package-private fields. On submit it validates the input, disables
 * the button and sends one request chosen by the stored account type: bindWeixin or bindqq through
 * ChurchService, or updateInfo through LoginService. The matching callback, BindCallback or
 * InfoSubmitCallback, reads the same fields back, enables the button again when the user may
 * retry, and on success saves the user and leaves for IndexActivity. onCreate and onCreateView
 * must run before any click, since they build the picker and views that onClick uses.
 */
package com.brisaria.church.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.base.AppUtils;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.base.addressSelector.CitySelectorDialog;
import com.brisaria.base.model.EditStudentInfo;
import com.brisaria.base.picker.YearPickerDialog;
import com.brisaria.church.IndexActivity;
import com.brisaria.church.R;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AccountUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import java.util.Calendar;

import retrofit.client.Response;

public final class InfoCompleteFragment extends Fragment implements View.OnClickListener {
    /**
     * Fields without private are read or written by the listener and callback classes in this
     * package, so renaming them or making them private breaks those classes.
     */
    TextView cityView;
    private YearPickerDialog yearPicker;
    TextView yearView;
    private TextView femaleView;
    private TextView maleView;
    /**
     * Starting value for both the picker's initial selection and the submitted year if the user
     * never picks one.
     */
    int year = 1990;
    private EditText nameInput;
    private EditText fCodeInput;
    Button submitButton;
    private EditText accountInput;

    /**
     * Default layout; QqLoginHandler passes the QQ layout under the "layout" argument.
     */
    private int layoutRes = R.layout.info_complete_phone_view;
    Context context;
    Gender gender;
    String city;
    private LoginService loginService;
    private ChurchService churchService;
    String nickName;
    String fCode;
    AccountType accountType;
    String account;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            layoutRes = arguments.getInt("layout");
        }
        // The picker offers years from 80 to 10 before the current one: with a current year Y the
        // range is Y-80 to Y-10, preselected at 1990.
        Calendar instance = Calendar.getInstance();
        int startYear = instance.get(Calendar.YEAR);
        yearPicker = new YearPickerDialog();
        yearPicker.init(context, startYear - 80, startYear - 10, this.year);
        yearPicker.setOnYearPickedListener(new YearPickedListener(this));
    }


    @Override
    public final @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        nameInput = (EditText) view.findViewById(R.id.info_name);
        maleView = (TextView) view.findViewById(R.id.info_gender_male);
        femaleView = (TextView) view.findViewById(R.id.info_gender_female);
        yearView = (TextView) view.findViewById(R.id.info_year);
        cityView = (TextView) view.findViewById(R.id.info_city);
        fCodeInput = (EditText) view.findViewById(R.id.info_F);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        cityView.setOnClickListener(this);

        submitButton = (Button) view.findViewById(R.id.info_submit_btn);
        submitButton.setOnClickListener(this);
        // Touches on the title bar go to EdgeBackTouchListener, which goes back on a release near
        // the left edge.
        View top = view.findViewById(R.id.info_complete_title);
        top.setOnTouchListener(new EdgeBackTouchListener(this));
        // findViewById returns null when the inflated layout has no such view; onClick then treats
        // the account as null.
        accountInput = (EditText) view.findViewById(R.id.info_account_no);
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_gender_male:
                setGender(Gender.男);
                break;
            case R.id.info_gender_female:
                setGender(Gender.女);
                break;
            case R.id.info_year:
                yearPicker.show(getFragmentManager(), "numberpicker");
                break;
            case R.id.info_city:
                // A new dialog on each tap, preset to 上海; its listener writes the chosen city back
                // into this fragment.
                CitySelectorDialog citySelector = new CitySelectorDialog(context);
                citySelector.setLocation("上海", "上海", "");
                citySelector.show();
                citySelector.setOnCityPickedListener(new CityPickedListener(this));
                break;
            case R.id.info_submit_btn:
                SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context);
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                // Hides the soft keyboard first, so it is closed whether or not validation passes.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                nickName = nameInput.getText().toString();
                fCode = fCodeInput.getText().toString();
                // An empty F code is sent as null rather than an empty string.
                if (fCode.isEmpty()) fCode = null;
                account = accountInput == null ? null : accountInput.getText().toString();
                boolean accountValidate = false;
                accountType = PreferenceHelper.getAccountType(context);
                // Validation depends on the stored login type: QQ accounts must pass isQqNumber,
                // WeChat accounts isValidAccount, and phone users skip the check and use the
                // account saved in preferences instead of the input. Any other type leaves
                // accountValidate false and is rejected.
                switch (accountType) {
                    case qq:
                        accountValidate = AppUtils.isQqNumber(account);
                        break;
                    case wechat:
                        accountValidate = AppUtils.isValidAccount(account);
                        break;
                    case phone:
                        accountValidate = true;
                        this.account = sharedPreferences.getString("account", null);
                        break;
                }
                // Checks run in a fixed order (account, nickname present, gender, nickname
                // characters, city) and stop at the first failure with one toast, leaving the
                // button enabled.
                if (!accountValidate) {
                    Toast.makeText(context, "帐号格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (nickName.length() <= 0) {
                    Toast.makeText(context, "请填写昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.gender == null) {
                    Toast.makeText(context, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtils.isValidName(nickName)) {
                    Toast.makeText(context, "昵称中包含特殊字符，请换个吧", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (city == null || city.length() <= 0) {
                    Toast.makeText(context, "请选择城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交用户信息
                v.setEnabled(false);
                // The button is disabled at this point, so each early return below enables it
                // again and the callbacks decide after the reply.
                switch (accountType) {
                    case wechat:
                        String unionId = sharedPreferences.getString("unionId", null);
                        // This local shadows the account field; the qq case assigns these same
                        // locals because a switch block is one scope, so moving either case into
                        // its own braces needs new declarations.
                        String account = this.account;
                        String photoPath = sharedPreferences.getString("photoPath", null);
                        String smallPhotoPath = sharedPreferences.getString("smallPhotoPath", null);
                        // WeChat binding needs unionId, account and both photo paths. If any is
                        // missing it logs and enables the button again.
                        if (unionId == null || photoPath == null || account == null || smallPhotoPath == null) {
                            Log.e("Login", "提交微信用户信息失败，存储的信息不完整");
                            v.setEnabled(true);
                            return;
                        }
                        // The REST service is created on the first submit that needs it and reused
                        // for later taps.
                        if (churchService == null)
                            churchService = BaseUtils.createRestAdapter("https://service.example").create(ChurchService.class);
                        // The argument after smallPhotoPath is the current calendar year minus the
                        // chosen year, so a choice 25 years back sends 25; the chosen year itself
                        // is passed after the city.
                        churchService.bindWeixin(unionId, nickName, account, this.gender.toString(), photoPath, smallPhotoPath, Calendar.getInstance().get(Calendar.YEAR) - this.year, this.city, this.year, this.fCode, new BindCallback(this, photoPath));
                        break;
                    case qq:
                        String openId = sharedPreferences.getString("openId", null);
                        account = this.account;
                        photoPath = sharedPreferences.getString("photoPath", null);
                        smallPhotoPath = sharedPreferences.getString("smallPhotoPath", null);
                        if (openId == null || photoPath == null || account == null || smallPhotoPath == null) {
                            Log.e("Login", "提交qq用户信息失败，存储的信息不完整");
                            v.setEnabled(true);
                            return;
                        }
                        if (churchService == null)
                            churchService = BaseUtils.createRestAdapter("https://service.example").create(ChurchService.class);
                        // Unlike bindWeixin, this call sends only the chosen year, with fCode
                        // placed before the photo paths.
                        churchService.bindqq(openId, nickName, account, this.gender.name(), this.year, fCode, photoPath, smallPhotoPath, city, new BindCallback(this, photoPath));
                        break;
                    case phone:
                        // Phone users already have an id in preferences, so their profile is
                        // edited through updateInfo rather than bound.
                        long userId = PreferenceHelper.getUserId(context);
                        EditStudentInfo info = new EditStudentInfo(userId, nickName, null, null, this.year, this.gender, this.city, this.fCode);
                        if (loginService == null) {
                            loginService = BaseUtils.createRestAdapter("https://service.example").create(LoginService.class);
                        }
                        loginService.updateInfo(info, new InfoSubmitCallback(this, info));
                }
        }
    }

    /**
     * Saves a bound account under the id the server gave, with its openId, then leaves as the
     * bind callbacks do.
     */
    final void saveAndJumpTo(Response response, long id, String openId) {
        AccountUtil.saveResponse(context, response);
        PreferenceHelper.saveUserInfo(id, nickName, gender.name(), account, accountType, context, null, city, year);
        // commit() writes synchronously, so the openId is stored before the activity finishes.
        PreferenceHelper.getPreferences(context).edit().putString("openId", openId).commit();
        getActivity().finish();
        if (!GlobalState.loading) {
            IndexActivity.fCode = fCode;
            startActivity(new Intent(context, IndexActivity.class));
        }
    }

    private void setGender(Gender sex) {
        // Tapping the already selected gender does nothing; otherwise both buttons are restyled so
        // exactly one looks selected.
        if (sex != this.gender) {
            this.gender = sex;
            styleGenderButton(maleView, this.gender == Gender.男);
            styleGenderButton(femaleView, this.gender == Gender.女);
        }
    }

    /**
     * A selected button gets the blue background with white text; an unselected one a transparent
     * background with blue text.
     */
    private void styleGenderButton(TextView button, boolean select) {
        if (select) {
            button.setBackgroundColor(getResources().getColor(R.color.btn_blue));
            button.setTextColor(getResources().getColor(R.color.white));
        } else {
            button.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            button.setTextColor(getResources().getColor(R.color.font_blue));
        }
    }
}
