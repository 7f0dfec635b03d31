/*
 * Runs a payment in three steps: the server signs the order info, the signed string is passed to
 * the SDK's PayTask on a new thread, and the result comes back to the handler, which shows a
 * toast. The shared instance payUtil is used, and setCurActivity must be called before pay,
 * because PayTask and every toast use curActivity. A "9000" result sets DataShare.paySuccess,
 * which PlayValidate.resume later consumes to unlock playback. payInfo is written in the signing
 * callback and read on the pay thread, hence volatile.
 */
package com.brisaria.church.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brisaria.base.DataShare;
import com.brisaria.church.GezhemengMsgPop;
import com.brisaria.church.Util;
import com.brisaria.church.response.SignResponse;
import com.brisaria.church.service.ChurchService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayUtil {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Holds the full string last handed to PayTask; each pay call replaces it before starting its
     * thread.
     */
    volatile String payInfo;

    Activity curActivity;

    /**
     * Shared instance; curActivity and payInfo are kept on it between calls.
     */
    public static PayUtil payUtil = new PayUtil();

    public Activity getCurActivity() {
        return curActivity;
    }

    public String getSignType() {
        // Appended as the last parameter of payInfo.
        return "sign_type=\"RSA\"";
    }

    public void pay(String orderInfo) {
        ChurchService churchService = Util.createRestAdapter().create(ChurchService.class);
        churchService.signOrderInfo(orderInfo, "", new Callback<SignResponse>() {
            @Override
            public void success(SignResponse signResponse, Response response) {
                // 完整的符合支付宝参数规范的订单信息
                String sign = "";
                try {
                    // URL-encodes the signature, e.g. "a b+c" becomes "a+b%2Bc". If encoding
                    // failed, sign would stay "".
                    sign = URLEncoder.encode(signResponse.getSign(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Example: order info a="1" and encoded sign xyz give
                // a="1"&sign="xyz"&sign_type="RSA".
                payInfo = signResponse.getOrderInfo() + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

                // PayTask.pay is called on this separate thread, and its result returns through
                // mHandler rather than to this callback.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void failure(RetrofitError error) {
                // On a signing failure no payment starts and the user sees no message.
                System.out.println("----");
            }
        });
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the PayUtil instance, and handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string from PayTask, which PayResult parses into a
                    // status and a result.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("order",payResult.getResult()+"\t-------");

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DataShare.paySuccess = true;
                        Log.i("progress", "1111111111111");
                        Toast.makeText(curActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(curActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(curActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The shared info popup is dismissed after every payment result, whether it
                    // succeeded, is pending or failed.
                    GezhemengMsgPop gezhemengMsgPop = GezhemengMsgPop.gezhemengMsgPop;
                    if (gezhemengMsgPop.getInfoPop() != null) {
                        gezhemengMsgPop.getInfoPop().dismiss();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows the message's obj as the check-result text.
                    Toast.makeText(curActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(curActivity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(payInfo);

            // Tags the result with SDK_PAY_FLAG so handleMessage takes the payment branch.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
}
