/*
 * Runs a withdrawal screen: the remaining balance and an editAble flag come from the fragment
 * arguments, and a lookup of the student's saved payee account fills the name, account and phone
 * fields. Each field is checked when it loses focus and again when the button is pressed; then
 * either a first withdrawal (amount plus payee details) or a plain amount withdrawal is posted. A
 * "success" reply shows a dialog whose dismissal pops the back stack, and any other reply or error
 * shows a toast. Every request subscription goes into one CompositeSubscription that onDestroy
 * unsubscribes.
 */
package com.brisaria.church.redpacket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.StudentAccount;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExtractionFragment extends Fragment {

    /**
     * The four inputs are read on submit, and the validators below clear a field whose content
     * fails its pattern or exceeds the balance.
     */
    EditText extractionAmount;
    EditText extractionName;
    EditText extractionAccount;
    EditText extractionPhoneNumber;
    private Button extractionButton;
    /**
     * The hosting activity, set in onCreate; the dialogs, toasts and analytics calls all use it,
     * so it must be set before initDialog runs.
     */
    Context context;
    private TextView availableAmountText;
    /**
     * Balance from the "remain" argument and the upper bound in justAmount; with no arguments it
     * stays 0, so only an amount of 0 passes.
     */
    private float allAmount = 0;

    /**
     * Built with its own endpoint, no request logging and an OkHttp client; both withdrawal
     * requests use it.
     */
    private RedPacketInterface extractionInterface;
    AlertDialog dialog;
    ProgressDialog progressDialog;
    /**
     * True sends all four fields on submit through firstExtraction; false validates only the
     * amount, because the payee fields are then filled from the lookup and disabled. It defaults
     * to false when there are no arguments.
     */
    boolean editAble;

    /**
     * Comes from the shared Util adapter and is used only for the account lookup.
     */
    private RedPacketInterface redPacketInterface;
    /** The lookup and withdrawal requests, unsubscribed when the fragment is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ExtractionFragment() {
    }

    /**
     * OK cancels the dialog, and a cancel also dismisses it, so OK and the back key (it is
     * cancelable) both reach the dismiss listener and leave this screen by popping the back stack.
     */
    private void initDialog() {
        dialog = new AlertDialog.Builder(context).setTitle("提现申请")
                .setMessage("您的提现申请已经成功受理,我们将在3-5个工作日为您转账,请耐心等候...")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            allAmount = bundle.getFloat("remain");
            editAble = bundle.getBoolean("editAble");
        }
        initDialog();
        progressDialog = Util.getProgressDialog(context, "正在加载请稍候...");
        extractionInterface = new RestAdapter.Builder()
                .setEndpoint("https://redpacket.example")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(new OkHttpClient()))
                .build()
                .create(RedPacketInterface.class);
        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        // The account lookup starts once per fragment creation and shows the progress dialog until
        // a result or error arrives.
        getStudentAccount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.extraction_layout, container, false);
        availableAmountText = (TextView) rootView.findViewById(R.id.availableAmount);
        // The float is shown in its Java text form, so a balance of 50 appears as "50.0".
        availableAmountText.setText(allAmount + "");

        extractionAmount = (EditText) rootView.findViewById(R.id.extractionAmount);
        extractionName = (EditText) rootView.findViewById(R.id.extractionName);
        extractionAccount = (EditText) rootView.findViewById(R.id.extractionAccount);
        extractionPhoneNumber = (EditText) rootView.findViewById(R.id.extractionPhoneNumber);
        extractionButton = (Button) rootView.findViewById(R.id.extractionButton);

        extractionAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        extractionAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The isVisible check limits validation to when the fragment is shown, so a focus
                // change while it is hidden or leaving the screen raises no toast.
                if (isVisible() && !hasFocus) {
                    justAmount(extractionAmount.getText().toString().trim());
                }
            }
        });
        extractionName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isVisible() && !hasFocus) {
                    justName(extractionName.getText().toString().trim());
                }
            }
        });
        extractionAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isVisible() && !hasFocus) {
                    justAccount(extractionAccount.getText().toString().trim());
                }
            }
        });
        extractionPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isVisible() && !hasFocus) {
                    justPhoneNumber(extractionPhoneNumber.getText().toString().trim());
                }
            }
        });

        extractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focused field's focus listener before the explicit
                // checks below.
                if (editAble) {
                    if (extractionAmount.isFocused()) {
                        extractionAmount.clearFocus();
                    }
                    if (extractionName.isFocused()) {
                        extractionName.clearFocus();
                    }
                    if (extractionAccount.isFocused()) {
                        extractionAccount.clearFocus();
                    }
                    if (extractionPhoneNumber.isFocused()) {
                        extractionPhoneNumber.clearFocus();
                    }
                    String amount = extractionAmount.getText().toString().trim();
                    String name = extractionName.getText().toString().trim();
                    String account = extractionAccount.getText().toString().trim();
                    String phoneNumber = extractionPhoneNumber.getText().toString().trim();
                    // The && chain stops at the first failing check, so only that field's toast
                    // appears and only that field may be cleared.
                    if (justAmount(amount) && justName(name) && justAccount(account) && justPhoneNumber(phoneNumber)) {
                        StudentAccount studentAccount = new StudentAccount();
                        studentAccount.setName(extractionName.getText().toString());
                        studentAccount.setAccount(extractionAccount.getText().toString());
                        studentAccount.setMobileNum(extractionPhoneNumber.getText().toString());
                        String tempAmount = extractionAmount.getText().toString();
                        firstExtraction(tempAmount, studentAccount);
                    }
                } else {


                    // In this mode only the amount is validated and sent; the payee fields come
                    // from the saved account.
                    if (extractionAmount.isFocused()) {
                        extractionAmount.clearFocus();
                    }
                    String amount = extractionAmount.getText().toString().trim();
                    if (justAmount(amount)) {
                        noFirstExtraction(extractionAmount.getText().toString().trim());

                    }

                }
            }
        });


        return rootView;
    }

    /**
     * Posts the student id, the amount text and the payee details. The request runs on the io
     * scheduler and its callbacks run on the main thread, where views and dialogs may be touched.
     * Only a body equal to "success" counts as accepted.
     */
    public void firstExtraction(String amount, StudentAccount studentAccount) {
        subscriptions.add(extractionInterface.firstExtraction(DataShare.curStudent.getId(), amount, studentAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "提现申请失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String result) {
                        if (result.equals("success")) {
                            dialog.show();
                        } else {
                            Toast.makeText(context, "提现申请失败,请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));

    }

    /**
     * The amount has already passed justAmount, which parses it with the same number syntax, so
     * Float.valueOf gets a parseable string. The reply is handled as in firstExtraction.
     */
    public void noFirstExtraction(String amount) {
        subscriptions.add(extractionInterface.extraction(DataShare.curStudent.getId(), Float.valueOf(amount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(context, "提现申请失败,请稍候再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String result) {
                        if (result.equals("success")) {
                            dialog.show();
                        } else {
                            Toast.makeText(context, "提现申请失败,请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    public void getStudentAccount() {
        // Shown before subscribing; both onError and onNext dismiss it.
        progressDialog.show();
        subscriptions.add(redPacketInterface.getStudentAccount(DataShare.curStudent.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StudentAccount>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onNext(StudentAccount studentAccount) {
                        progressDialog.dismiss();
                        // Fields are filled only when all three saved values are non-null;
                        // otherwise they stay as the user left them. In editable mode they are
                        // prefilled but still editable, while in the other mode they are also
                        // locked.
                        if (studentAccount.getName() != null && studentAccount.getAccount() != null && studentAccount.getMobileNum() != null) {
                            if (!editAble) {
                                extractionName.setText(studentAccount.getName());
                                extractionName.setEnabled(false);
                                extractionAccount.setText(studentAccount.getAccount());
                                extractionAccount.setEnabled(false);
                                extractionPhoneNumber.setText(studentAccount.getMobileNum());
                                extractionPhoneNumber.setEnabled(false);
                            } else {
                                extractionName.setText(studentAccount.getName());
                                extractionAccount.setText(studentAccount.getAccount());
                                extractionPhoneNumber.setText(studentAccount.getMobileNum());
                            }
                        }

                    }
                }));
    }


    public boolean isMobileNO(String mobiles) {
        // Matches the whole string: an 11-digit number whose first three digits are in the listed
        // sets, then eight digits. "13812345678" matches; "12012345678" and "1381234567" do not.
        Pattern p = Pattern.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public boolean isName(String displayName) {
        // matches() needs the whole name to be 2 to 8 characters from U+4E00 to U+9FA5, so Latin
        // letters, digits or spaces anywhere make it fail.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{2,8}");
        Matcher m = p.matcher(displayName);
        return m.matches();
    }

    /**
     * @param str   指定的字符串
     * @return 是否为email---true, 不是email---false.
     */
    public boolean isEmail(String str){
        if (str == null || "".equals(str))
            return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public boolean isEmpty(String str){
        // Null, "" and text made only of spaces, tabs, carriage returns or newlines count as
        // empty; any other character, other whitespace included, counts as content.
        if (str == null || "".equals(str)) return true;
        for (int i = 0, n = str.length(); i < n; i++){
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                return false;
        }
        return true;
    }

    public boolean justAmount(String amount) {
        if (!isEmpty(amount)) {
            Double amt;
            try {
                // Double.valueOf also accepts forms such as "1e2" (100), which is then compared
                // like any other number.
                amt = Double.valueOf(amount);
            } catch (NumberFormatException e) {
                // input such as a lone "." is not a number
                Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
                extractionAmount.setText("");
                return false;
            }
            // The full balance is allowed: with allAmount 50, "50" passes and "50.01" is rejected.
            // The amount is compared as a float, as the balance is held, so a balance with cents
            // such as 50.01 can be taken whole.
            if (!(amt.floatValue() > allAmount)) {
                // Accepts any parsed value not above the balance, zero included.
                return true;
            } else {
                Toast.makeText(context, "您输入的金额大于可提现的金额,请重新输入", Toast.LENGTH_SHORT).show();
                extractionAmount.setText("");
                return false;
            }
        } else {
            // Empty input only shows a toast; the field is left unchanged.
            Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean justName(String name) {
        if (!isEmpty(name)) {
            // A failing name shows a toast and clears the field so it can be retyped.
            if (isName(name)) {
                return true;
            } else {
                Toast.makeText(context, "请正确填写收款人姓名", Toast.LENGTH_SHORT).show();
                extractionName.setText("");
                return false;

            }
        } else {
            Toast.makeText(context, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
            return false;

        }
    }

    public boolean justAccount(String account) {
        if (!isEmpty(account)) {
            // The account passes if it is either an email address or a mobile number by the
            // patterns above.
            if (isEmail(account) || isMobileNO(account)) {
                return true;
            } else {
                Toast.makeText(context, "请正确填写收款人支付宝账号", Toast.LENGTH_SHORT).show();
                extractionAccount.setText("");
                return false;
            }
        } else {
            Toast.makeText(context, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean justPhoneNumber(String phoneNumber) {

        if (!isEmpty(phoneNumber)) {
            // The phone must pass the same mobile pattern that justAccount also accepts.
            if (isMobileNO(phoneNumber)) {
                return true;
            } else {
                Toast.makeText(context, "请正确填写收款人手机号", Toast.LENGTH_SHORT).show();
                extractionPhoneNumber.setText("");
                return false;
            }
        } else {
            Toast.makeText(context, "请填写收款人手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops pending requests from delivering callbacks that show toasts or
        // dialogs or write to the fields after the fragment is gone.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one in onResume so the analytics agent pairs the start and end
        // of each visit.
        MobclickAgent.onPageEnd("提现页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume opens a page visit that the next onPause closes.
        MobclickAgent.onPageStart("提现页面");
        MobclickAgent.onResume(context);

    }
}
