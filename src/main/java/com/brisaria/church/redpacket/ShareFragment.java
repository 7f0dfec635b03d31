/*
 * Lets the current student get a red packet code and share a link that carries it. onCreate reads
 * a code cached in SharedPreferences under the nickname plus "code"; if there is none, it fetches
 * one over Rx behind a progress dialog and caches it. onCreateView shows the code and routes all
 * seven buttons to onClick. onClick builds the share URL from the code and the escaped nickname
 * and hands it to ShareComponent. Successful Sina or Renren posts, and activity results with code
 * 0, report the share through addShareTime. The code field is the state that every path checks.
 */
package com.brisaria.church.redpacket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.model.Student;
import com.brisaria.church.redpacket.model.RedPacket;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareFragment extends Fragment implements View.OnClickListener {
    public static String RED_PACKET_MSG = "RedPacketMsg";
    /**
     * This is evaluated once, when the class is loaded, from DataShare.curStudent at that moment.
     */
    public static String RED_CODE_NAME = DataShare.curStudent.getNickName() + "code";
    TextView passwordText;
    private ShareComponent shareComponent;
    private Context context;
    private Button cancelButton;
    private ChurchService churchService;
    private RedPacketInterface redPacketInterface;
    Student student;
    ProgressDialog dialog;
    SharedPreferences preferences;
    /**
     * This stays null until it is read from preferences or returned by getPassword; while it is
     * null, every button except cancel is blocked.
     */
    String code;
    private Subscription passwordSubscription;
    private TextView weiXinFriends, weiXin, renRen, sina, qq, qqZone;

    public void addShareTime() {
        // The call reports one share of the current code and does nothing when no code is held.
        // Both outcomes are only logged.
        if (code != null) {
            churchService.addShareTimes(code, "", new Callback<String>() {
                @Override
                public void success(String s, retrofit.client.Response response) {
                    Log.i("Share", "add share time " + s);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.i("Share", "add share time connect failed\t" + error.getMessage());
                }
            });
        }
    }

    public void getPassword() {
        dialog.show();
        // The request runs on the io scheduler, and its results are delivered on the main thread
        // because onNext and onError touch the dialog and the views. The subscription is kept so
        // that onDestroy can cancel it.
        passwordSubscription = redPacketInterface.getPassWord(student.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RedPacket>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed on both outcomes; after a failure, code stays
                        // null.
                        dialog.dismiss();
                        Toast.makeText(context, "获取红包码失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RedPacket redPacket) {
                        dialog.dismiss();
                        code = redPacket.getCode();
                        passwordText.setText(redPacket.getCode());
                        // This uses the same key format that onCreate reads, so later visits with
                        // the same nickname skip the request.
                        preferences.edit().putString(student.getNickName() + "code", code).apply();

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED. shareComponent is non-null only after onClick has got
        // past its guard at least once.
        if (resultCode == 0 && shareComponent != null) {
            addShareTime();
        }
    }

    @Override
    public void onClick(View v) {
        getActivity();
        // Cancel works without a code; every other button needs one.
        if (code == null && v.getId() != R.id.share_redpacket_cancel_button) {
            Toast.makeText(context, "红包码尚未获取", Toast.LENGTH_SHORT).show();
            return;
        }
        String shareUrl = "http://redpacket-share.example/red_share.html?red_code=" + code + "&sender=";
        String shareMsg = "静静点一下,立领30元!学唱歌专业平台[歌者盟]一大波福利来袭!";
        String name = Util.toUnicode(student.getNickName()).replace("\\u", "u");
        shareComponent = ShareComponent.getInstance(getActivity());
        switch (v.getId()) {
            case R.id.share_redpacket_cancel_button:
                getFragmentManager().popBackStack();
                break;
            case R.id.share_redpacket_weixin_frinds:
                // This button uses scene 1 and the plain weixin button uses 0; for scene 1,
                // ShareComponent also uses shareMsg as the title.
                shareComponent.shareToWX(1, shareUrl + name, "福利来了!", shareMsg, R.drawable.share_icon, code);
                break;
            case R.id.share_redpacket_sina:
                shareComponent.share(shareUrl + name, shareMsg, R.drawable.share_icon, SHARE_MEDIA.SINA, new SnsPostListener() {
                    @Override
                    public void onStart() {
                        Log.i("Share", "share start");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        Log.i("Share", "share complete\tmedia=" + share_media.name() + "\ti=" + i);
                        // Only status 200 counts as a completed share; addShareTime checks code
                        // again itself.
                        if (i == 200 && code != null) {
                            addShareTime();
                        }

                    }
                });
                break;
            case R.id.share_redpacket_renren:
                shareComponent.share(shareUrl + name, shareMsg, R.drawable.share_icon, SHARE_MEDIA.RENREN, new SnsPostListener() {
                    @Override
                    public void onStart() {
                        Log.i("Share", "share start");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                        Log.i("Share", "share complete\tmedia=" + share_media.name() + "\ti=" + i);
                        if (i == 200 && code != null) {
                            addShareTime();
                        }
                    }
                });
                break;
            case R.id.share_redpacket_weixin:
                shareComponent.shareToWX(0, shareUrl + name, "福利来了!", shareMsg, R.drawable.share_icon, code);
                break;
            case R.id.share_redpacket_qq:
                // QQ and Qzone get a fixed remote image URL rather than the local drawable that
                // the other targets use.
                shareComponent.shareToTencent(ShareComponent.TENCENT_SHARE_TARGET_QQ, "福利来了!", shareMsg, shareUrl + name, "http://redpacket-share.example/img/red_share.png");
                break;
            case R.id.share_redpacket_qqzone:
                shareComponent.shareToTencent(ShareComponent.TENCENT_SHARE_TARGET_QZONE, "福利来了!", shareMsg, shareUrl + name, "http://redpacket-share.example/img/red_share.png");
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        student = DataShare.curStudent;
        dialog = Util.getProgressDialog(context, "正在加载请稍候...");
        preferences = context.getSharedPreferences(RED_PACKET_MSG, Context.MODE_PRIVATE);
        // A missing entry reads as the empty default and starts a fresh request.
        if (preferences !=null && !preferences.getString(student.getNickName() + "code", "").equals("")) {
            code = preferences.getString(student.getNickName() + "code", "");
        } else {
            getPassword();
        }
        // churchService is only needed by addShareTime, which runs after later user actions or
        // share callbacks.
        churchService = Util.createRestAdapter().create(ChurchService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share_redpacket_password, container, false);
        passwordText = (TextView) v.findViewById(R.id.share_redpack_password);
        // At this point, only a code read from preferences is available; a fetched code is shown
        // by onNext when it arrives.
        if( code != null){
            passwordText.setText(code);
        }
        cancelButton = (Button) v.findViewById(R.id.share_redpacket_cancel_button);
        cancelButton.setOnClickListener(this);

        qq = (TextView) v.findViewById(R.id.share_redpacket_qq);
        qq.setOnClickListener(this);
        qqZone = (TextView) v.findViewById(R.id.share_redpacket_qqzone);
        qqZone.setOnClickListener(this);

        renRen = (TextView) v.findViewById(R.id.share_redpacket_renren);
        renRen.setOnClickListener(this);
        weiXin = (TextView) v.findViewById(R.id.share_redpacket_weixin);
        weiXin.setOnClickListener(this);
        weiXinFriends = (TextView) v.findViewById(R.id.share_redpacket_weixin_frinds);
        weiXinFriends.setOnClickListener(this);

        sina = (TextView) v.findViewById(R.id.share_redpacket_sina);
        sina.setOnClickListener(this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd and onPageStart use the same page name so that the analytics calls pair up.
        MobclickAgent.onPageEnd("分享红包页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享红包页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a pending code request keeps its callbacks from running against a destroyed
        // fragment.
        if (passwordSubscription != null) {
            passwordSubscription.unsubscribe();
        }
        dialog.dismiss();
    }
}
