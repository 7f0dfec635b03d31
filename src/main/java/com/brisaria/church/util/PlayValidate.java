/*
 * Decides whether the signed-in user may play one exercise, and unlocks whichever player, recorder
 * or tutorial video was registered. Callers use the shared pv: they call config (with the id),
 * register a view through a setter, then call play. play checks login, asks the server whether
 * exerciseId may be watched, and routes the answer through mhandler. There, what 0 carries the
 * server code in arg1, what 1 carries Goods for the purchase popup, and what 2 marks a failed
 * goods fetch. Code 5 first checks for an offline franchisee, then shows an alert or fetches the
 * goods. resume finishes the flow after a login or a successful payment.
 */
package com.brisaria.church.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.BaseTutorialVideo;
import com.brisaria.church.GezhemengMsgPop;
import com.brisaria.church.MainActivity;
import com.brisaria.church.OfflineFranchiseeLoader;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.Validate;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.model.Goods;
import com.brisaria.church.player.PlayerView;
import com.brisaria.church.player.RecorderView;
import com.brisaria.church.response.OfflineFranchisee;
import com.brisaria.church.service.ChurchService;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayValidate {
    /**
     * Created by validateTutorial, then dismissed by mhandler or showAlert, and shown again from
     * the alert's button.
     */
    Dialog progressDialog;
    /**
     * Shared instance; fields set through config and the setters persist between calls.
     */
    public static PlayValidate pv = new PlayValidate();
    Context context;

    /**
     * Set only by the three-argument config; sent to both isTutorialUseful and getGoods.
     */
    private long exerciseId;

    /**
     * Each of the three targets is set by its setter and cleared by afterValidate, so one approval
     * unlocks it only once.
     */
    private RecorderView recorder;
    private PlayerView player;
    private BaseTutorialVideo videoPlayer;

    private ChurchService churchService;
    GezhemengMsgPop gezhemengMsgPop;
    View parentView;

    /**
     * churchService and gezhemengMsgPop are only set by init, which only loginValidate calls, so
     * the server calls below depend on loginValidate having run first.
     */
    private boolean init = false;

    private void init() {
        gezhemengMsgPop = GezhemengMsgPop.gezhemengMsgPop;
        RestAdapter restAdapter = Util.createRestAdapter();
        churchService = restAdapter.create(ChurchService.class);
        init = true;
    }

    /**
     * Binds to the Looper of the thread that constructs the PlayValidate, so every branch,
     * including the toasts and popups, runs on that thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With code 5 the progress dialog stays up while the offline check runs, and showAlert
            // dismisses it. Messages from getGoods leave arg1 at 0, so they dismiss it.
            if (msg.arg1 != 5) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Codes other than -1, 0, 5 and 6 only dismiss the progress dialog.
                    switch (msg.arg1) {
                        case -1:
                            Toast.makeText(context, "购买出现错误，请联系我们的工作人员", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            afterValidate();
                            break;
                        case 5:
                            //需线下加盟商授权
                            validateOffline();
                            break;
                        case 6:
                            //被冻结账户
                            Toast.makeText(context, "您已被冻结，请联系我们的工作人员进行解冻", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 1:
                    // A successful response with an empty body arrives as null and gets the toast
                    // below.
                    Goods goods = (Goods) msg.obj;
                    if (goods != null) {
                        gezhemengMsgPop.setGoods(goods);
                        gezhemengMsgPop.setParentView(parentView);
                        gezhemengMsgPop.setContext(context);
                        // The popup is configured with the current goods, parent view and context
                        // before it is shown.
                        gezhemengMsgPop.showGezhemengMsgPop();
                    } else {
                        Toast.makeText(context, "该商品出售方式未定，请联系客服人员", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    Toast.makeText(context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //学生身份已经获取到后，验证是否可以收看
    private void validateTutorial() {
        progressDialog = Util.getProgressDialog(context, "正在加载请稍候...");
        progressDialog.show();
        // The user id comes from PreferenceHelper, and the returned Integer becomes msg.arg1 for
        // the what-0 branch. On failure no message is sent to mhandler.
        churchService.isTutorialUseful(PreferenceHelper.getUserId(context), exerciseId, new Callback<Integer>() {
            @Override
            public void success(Integer aByte, Response response) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = aByte;
                mhandler.sendMessage(msg);
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("-----");
            }
        });
    }

    /**
     * Fetches the goods for exerciseId and reports success as what 1 (goods may be null) and
     * failure as what 2.
     */
    final void getGoods() {
        churchService.getGoods(exerciseId, "android", new Callback<Goods>() {
            @Override
            public void success(Goods goods, Response response) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = goods;
                mhandler.sendMessage(msg);
            }

            @Override
            public void failure(RetrofitError error) {
                Message msg = new Message();
                msg.what = 2;
                mhandler.sendMessage(msg);
            }
        });
    }

    /**
     * Called for server code 5. A franchisee triggers the alert; no franchisee or a failed lookup
     * goes straight to the goods popup.
     */
    final void validateOffline() {
        //有线下加盟商时先提示，否则直接获取商品
        new OfflineFranchiseeLoader() {
            @Override
            public void onLoaded(OfflineFranchisee offlineFranchisee) {
                if (offlineFranchisee != null) {
                    showAlert(offlineFranchisee);
                } else {
                    getGoods();
                }
            }

            @Override
            public void onLoadFailed() {
                getGoods();
            }
        }.load(context);
    }

    /**
     * Builds a dialog naming the student's account and the franchisee, with a link and a button
     * that continues to getGoods.
     */
    final void showAlert(OfflineFranchisee offlineFranchisee) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_before_play, null);
        final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        Button sure = (Button) inflate.findViewById(R.id.dialog_before_play_btn);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGoods();
                dialog.dismiss();
                // Shows the progress dialog again while getGoods runs; the what 1 or what 2
                // message dismisses it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });

        TextView account = (TextView) inflate.findViewById(R.id.dialog_before_play_txt_account);
        // Reads DataShare.curStudent, which must be non-null here.
        account.setText(context.getString(R.string.offline_account_template, DataShare.curStudent.getSex().name()));
        TextView authorizer = (TextView) inflate.findViewById(R.id.dialog_before_play_txt_authorizer);
        authorizer.setText(context.getString(R.string.offline_authorizer_template, offlineFranchisee.getFranchiseeName()));

        TextView link = (TextView) inflate.findViewById(R.id.dialog_before_play_txt_link);
        String linkHtml = "<a target=\"_blank\" href=\"mqqwpa://im/chat?chat_type=wpa&uin=" +
                offlineFranchisee.getQqNo() + "\" class=\"btnrow ft_big\">免费开通</a>";
        link.setMovementMethod(LinkMovementMethod.getInstance());
        link.setText(Html.fromHtml(linkHtml));

        //这里需用measuredheight,不能用minimal
        ((ImageView) inflate.findViewById(R.id.dialog_before_play_img_left)).setMinimumHeight(inflate.findViewById(R.id.dialog_before_play_layout_inner).getMeasuredHeight());
        dialog.setContentView(inflate);
        dialog.show();
        // Closes the dialog that stayed open for code 5.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the previous exerciseId.
     */
    public void config(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    public void config(Context context, View parentView, long id) {
        this.context = context;
        this.parentView = parentView;
        this.exerciseId = id;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns true when the user has no id (0) and LoginActivity was started, setting
     * DataShare.playLogin so resume knows to continue. It returns false when the user is signed
     * in.
     */
    public boolean loginValidate() {
        if (!init) {
            init();
        }
        if (PreferenceHelper.getUserId(context) == 0) {
            DataShare.playLogin = true;
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("login", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Validation only starts when no login screen was opened. After a login, resume reopens the
     * tab instead of continuing here.
     */
    public void play() {
        if (!loginValidate()) {
            validateTutorial();
        }
    }

    /**
     * Consumes two one-shot flags: playLogin, set by loginValidate, and paySuccess, set by PayUtil
     * on a successful payment.
     */
    public void resume() {
        if (DataShare.playLogin) {
            DataShare.playLogin = false;
            if (PreferenceHelper.getUserId(context) != 0) {
                //延迟1秒重新打开当前页面
                final MainActivity context = (MainActivity) this.context;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        context.onItemSelect(MainActivity.selectedTab);
                    }
                }, 1000);
            }
        }
        // After a successful payment, the registered targets are unlocked without asking the
        // server again.
        if (DataShare.paySuccess) {
            DataShare.paySuccess = false;
            afterValidate();
        }
    }

    /**
     * Unlocks every registered target and nulls it, so a later call does nothing until a setter
     * registers a target again.
     */
    final void afterValidate() {
        if (player != null) {
            player.setValidated(true);
            player.onPlayBtnClick();
            player = null;
        }
        if (recorder != null) {
            recorder.setValidated(true);
            recorder.afterValidate();
            recorder = null;
        }
        if (videoPlayer != null) {
            // Marks the video as needing no validation before preparing it, so preparation does
            // not re-enter this check.
            videoPlayer.setNeedValidate(Validate.不验证);
            videoPlayer.prePareMedia(null);
            videoPlayer = null;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setPlayer(PlayerView player) {
        this.player = player;
    }

    public void setRecorder(RecorderView recorder) {
        this.recorder = recorder;
    }

    public void setVideoPlayer(BaseTutorialVideo videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
