/*
 * Builds and runs the bottom popup where the user asks to withdraw part of the balance:
 * createPopup inflates the form inside a focusable PopupWindow, bindListeners attaches the
 * watchers, focus listener and submit handler, setCallback stores the success handler, and
 * showPopup displays it. The chain must run in that order on the object held in the static
 * instance field, since each builder step returns that field. The check methods are shared by
 * FieldFocusListener, which validates a field when it loses focus, and ExtractionSubmitListener,
 * which validates every field on submit; each shows a toast for the problem it finds and returns
 * false.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * 用语创建提现弹出框视图
 */
public final class ExtractionPopup {

    /**
     * Balance given by the caller; shown as the available amount and used as the upper bound in
     * checkAmount.
     */
    private double balance;
    Context context;
    /**
     * REST client built in the constructor; ExtractionSubmitListener posts the withdrawal request
     * through it.
     */
    PcenterDownInterface api;
    PopupWindow popupWindow;
    EditText amountInput;
    EditText nameInput;
    EditText phoneInput;
    EditText qqInput;
    EditText moneyNameInput;
    EditText alipayInput;
    EditText wechatInput;
    private TextView availableAmountView;
    private Button sureButton;
    private View.OnFocusChangeListener focusListener;
    /**
     * Set by setCallback; WithdrawSubscriber invokes it directly on success, so it must be set
     * before the form is submitted.
     */
    ExtractionCallback callback;

    /**
     * 标识提现类型
     */
    int withdrawType;

    public ExtractionPopup(Context context, double balance) {
        this.context = context;
        this.balance = balance;
        // Logging is off and OkHttp carries the requests; each popup builds its own adapter.
        RestAdapter retrofit = new RestAdapter.Builder().setEndpoint("http://app-host.example")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        api = retrofit.create(PcenterDownInterface.class);
    }

    @SuppressWarnings("ConstantConditions")
    public final ExtractionPopup createPopup(int popupHeight) {
        // A second call keeps the existing window and views, so the available amount is written
        // only when the window is first built.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.fcode_extraction_pop_view, null);
            availableAmountView = (TextView) contentView.findViewById(R.id.fcode_extraction_available_amount);
            availableAmountView.setText(String.valueOf(balance));

            amountInput = (EditText) contentView.findViewById(R.id.fcode_extraction_amount);
            nameInput = (EditText) contentView.findViewById(R.id.fcode_extraction_people_name);
            phoneInput = (EditText) contentView.findViewById(R.id.fcode_extraction_phone_number);
            qqInput = (EditText) contentView.findViewById(R.id.fcode_extraction_qq_chat);
            moneyNameInput = (EditText) contentView.findViewById(R.id.fcode_extraction_money_name);
            alipayInput = (EditText) contentView.findViewById(R.id.fcode_extraction_alipay_account);
            wechatInput = (EditText) contentView.findViewById(R.id.fcode_extraction_wechat_account);
            sureButton = (Button) contentView.findViewById(R.id.fcode_extraction_sure_button);

            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2(context);
            int width = displayMetrics.widthPixels;
            int height = popupHeight;
            popupWindow = new PopupWindow(contentView, width, height);

            // Focusable so the EditTexts can take the soft keyboard; outside-touchable together
            // with a background lets a tap outside the window dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            //noinspection deprecation
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
            popupWindow.update();
        }
        // Returns the static instance, not this, so callers assign instance before starting the
        // chain.
        return instance;
    }

    /**
     * Call once after createPopup: addTextChangedListener adds to the existing watchers, so a
     * second call would attach every watcher twice.
     */
    public final ExtractionPopup bindListeners() {
        //数字输入框监听器
        amountInput.addTextChangedListener(new AmountDecimalWatcher(this));
        //支付宝和微信互斥
        alipayInput.addTextChangedListener(new AlipayInputWatcher(this));
        wechatInput.addTextChangedListener(new WechatInputWatcher(this));
        //事件监听
        amountInput.setOnFocusChangeListener(focusListener());
        nameInput.setOnFocusChangeListener(focusListener());
        phoneInput.setOnFocusChangeListener(focusListener());
        qqInput.setOnFocusChangeListener(focusListener());
        moneyNameInput.setOnFocusChangeListener(focusListener());
        alipayInput.setOnFocusChangeListener(focusListener());
        wechatInput.setOnFocusChangeListener(focusListener());
        //提交按钮
        sureButton.setOnClickListener(new ExtractionSubmitListener(this));
        return instance;
    }

    /**
     * Needs createPopup first so popupWindow exists; the window is placed at the bottom of the
     * anchor view's window with no offset.
     */
    public final void showPopup(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private View.OnFocusChangeListener focusListener() {
        if (focusListener == null) {
            focusListener = new FieldFocusListener(this);
        }
        return focusListener;
    }

    /**
     * Returns true only for 0 < amount <= balance. With a balance of 50: "" and "0" fail with the
     * enter-amount toast, "60" fails with the too-large toast, "50" passes. The text must parse as
     * a double, since Double.valueOf throws on text it cannot read.
     */
    boolean checkAmount(String amountString) {
        boolean check = false;
        if (!isBlank(amountString)) {
            double amount = Double.valueOf(amountString);
            if (amount <= 0) {
                Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
            } else if (amount > balance) {
                Toast.makeText(context, "您输入的金额大于可提现的金额,请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
            }
        } else {
            Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    /**
     * Passes non-blank text accepted by AppUtils.isChineseName; used for both the contact name and
     * the payee's real name.
     */
    final boolean checkPayeeName(String name) {
        boolean check = false;
        if (!isBlank(name)) {
            if (!AppUtils.isChineseName(name)) {
                Toast.makeText(context, "请正确填写收款人姓名", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
            }
        } else {
            Toast.makeText(context, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    /**
     * Passes text that AppUtils accepts as either an email or a phone number.
     */
    final boolean checkAlipayAccount(String account) {
        boolean check = false;
        if (!isBlank(account)) {
            if (!AppUtils.isEmail(account) && !AppUtils.isPhoneNumber(account)) {
                Toast.makeText(context, "请正确填写收款人支付宝账号", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
            }
        } else {
            Toast.makeText(context, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    final boolean checkPhone(String phone) {
        boolean check = false;
        if (!isBlank(phone)) {
            if (AppUtils.isPhoneNumber(phone)) {
                check = true;
            } else {
                Toast.makeText(context, "请正确填写收款人手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请填写收款人手机号", Toast.LENGTH_SHORT).show();
        }
        return check;
    }


    final boolean checkWechatAccount(String account) {
        boolean check = false;
        if (!isBlank(account)) {
            if (AppUtils.isValidAccount(account)) {
                check = true;
            } else {
                Toast.makeText(context, "请正确填写微信号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请填写微信号", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    /**
     * Falls back to checkWechatAccount when the QQ check fails, so the field passes with a valid
     * QQ number or a valid WeChat account. Failing text shows the QQ toast and then a WeChat
     * toast; blank text shows both "please fill" toasts.
     */
    final boolean checkQqNumber(String qqNumber) {
        boolean valid = false;
        if (!isBlank(qqNumber)) {
            if (AppUtils.isQqNumber(qqNumber)) {
                valid = true;
            } else {
                Toast.makeText(context, "请正确填写QQ号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请填写QQ号", Toast.LENGTH_SHORT).show();
        }

        // QQ号无效时也接受微信号
        if (!valid && !checkWechatAccount(qqNumber)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only space, tab, carriage return and newline count as blank characters; any other character,
     * including other Unicode spaces, makes the string non-blank.
     */
    private static boolean isBlank(String str) {
        if (str == null || "".equals(str)) return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the static instance so the builder chain can continue.
     */
    public final ExtractionPopup setCallback(ExtractionCallback callback) {
        this.callback = callback;
        return instance;
    }

    /**
     * Shared popup: assigned by ExtractionButtonListener before building, and set to null by
     * ExtractionSuccessHandler and by the fragment's onDestroy.
     */
    public static ExtractionPopup instance;

    /**
     * Called by WithdrawSubscriber when the server reports success, before the window is
     * dismissed.
     */
    public interface ExtractionCallback {
        void onExtractionSucceeded();
    }
}
