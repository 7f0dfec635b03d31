/*
 * Singleton that drives the purchase flow for a tutorial and resets the players afterwards. A
 * screen first sets context, view and goods id. checkTutorial then ensures login, shows a progress
 * dialog and asks the service whether the tutorial is usable; results come back through the
 * callback classes as messages to handler. The offline franchisee lookup and goods requests share
 * the service, goodsId and dialog fields that those callbacks read. After a payment, onPayResult
 * consumes GlobalState.paused and release resets and drops every view and player registered
 * through the setters.
 */
package com.brisaria.church.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.PlayerConfig;
import com.brisaria.church.PurchasePopup;
import com.brisaria.church.VideoController;
import com.brisaria.church.login.LoginActivity;
import com.brisaria.church.player.PlayerView;
import com.brisaria.church.player.RecorderView;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.RecordFragment;
import com.brisaria.church.service.ChurchService;

import retrofit.RestAdapter;

public final class TutorialController {
    public static TutorialController INSTANCE = new TutorialController();
    View view;
    Context context;

    //构造UI
    private RecorderView recorderView;
    private VideoController practiceView;

    //内部构造Controller
    private AudioPlayer tutorialPlayer;
    private RecordFragment recordPlayer;

    private PlayerView playerView;


    PurchasePopup dialogHolder;
    ChurchService service;
    long goodsId;
    Dialog dialog;
    /**
     * Guards the one-time creation of dialogHolder and service in checkLogin, so service stays
     * null until checkLogin has run once.
     */
    private boolean initialized = false;
    Handler handler = new PurchaseHandler(this);


    /**
     * Returns true when the user is not logged in, after launching LoginActivity; false means the
     * caller may continue. context must be set before this is called.
     */
    public final boolean checkLogin() {
        if (!initialized) {
            dialogHolder = PurchasePopup.instance;
            RestAdapter payRest = AppUtils.createRestAdapter("http://service.example");
            service = payRest.create(ChurchService.class);
            initialized = true;
        }

        boolean notLogin = false;
        // A stored user id of 0 counts as logged out.
        if (UserSessionHolder.PreferenceHelper.getUserId(context) == 0) {
            notLogin = true;
            GlobalState.loading = true;
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("login", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        return notLogin;
    }

    public final void checkTutorial() {

        if (!checkLogin()) {
            // The progress dialog is stored in dialog, the field that OfflineDialogCallback and
            // BuyClickListener later hide or show again.
            dialog = AppUtils.createProgressDialog(context, "正在加载请稍候...");
            dialog.show();
            service.isTutorialUseful(UserSessionHolder.PreferenceHelper.getUserId(context), goodsId, new TutorialCallback(this));
        }
    }

    // 加载线下加盟商，没有时加载商品
    final void loadOfflineFranchisee() {
        new OfflineDialogCallback(this).load(context);
    }


    //普通初始化
    public final void init(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    //带商品ID初始化
    public final void initWithGoods(Context context, View view, long goodsId) {
        this.context = context;
        this.view = view;
        // goodsId is set only here; after plain init it keeps its previous value, or 0 if it was
        // never set.
        this.goodsId = goodsId;
    }


    public final void onPayResult() {
        // The flag is read and cleared together, so after one success a second call does nothing.
        if (GlobalState.paused) {
            GlobalState.paused = false;
            release();
        }
    }

    /**
     * Each registered item is reset and then set to null, so a second call finds nothing to reset
     * and the setters must register new items before the next purchase.
     */
    final void release() {
        if (playerView != null) {
            playerView.setEnabled(true);
            playerView.reset();
            playerView = null;
        }
        if (recorderView != null) {
            recorderView.setEnabled(true);
            recorderView.reset();
            recorderView = null;
        }

        if (tutorialPlayer != null) {
            tutorialPlayer.setCompleted(true);
            tutorialPlayer.onPlayClicked();
            tutorialPlayer = null;
        }

        if (recordPlayer != null) {
            recordPlayer.setCompleted(true);
            recordPlayer.runPendingAction();
            recordPlayer = null;
        }

        if (practiceView != null) {
            practiceView.setState(PlayerConfig.IDLE);
            practiceView.startPlayback(null);
            practiceView = null;
        }
    }


    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final void setRecorderView(RecorderView recorderView) {
        this.recorderView = recorderView;
    }

    public final void setPracticeView(VideoController practiceView) {
        this.practiceView = practiceView;
    }

    public final void setTutorialPlayer(AudioPlayer tutorialPlayer) {
        this.tutorialPlayer = tutorialPlayer;
    }

    public final void setRecordPlayer(RecordFragment recordPlayer) {
        this.recordPlayer = recordPlayer;
    }
}
