/*
 * Shows the password red-packet tab, choosing between a "received" button and a "shake" button
 * from a cached per-nickname flag and then refreshing that choice from the server. onCreate must
 * run first: it sets the context, the request service, the student and the preferences that
 * onCreateView reads. The server reply rewrites the cached flag, switches the buttons and fills a
 * reusable popup layout with one row per packet. Each button checks the network, then whether the
 * student id is zero, before it opens the popup or replaces the parent's container with a sibling
 * fragment. The pending request is cancelled in onDestroyView.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.model.Student;
import com.brisaria.church.redpacket.model.DrawRedPacket;
import com.brisaria.church.util.PlayValidate;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "口令红包"Fragment
 */

public class PasswordRedFragment extends Fragment {
    LinearLayout addLayout;
    Button haveReceived;
    Context context;
    Button shakeReceive;

    private Button sendNow;
    private LinearLayout parentLayout;
    private RedPacketInterface redPacketInterface;
    Student student;
    SharedPreferences preferences;

    /**
     * Cached answer read before the layout is built, so the first frame already shows the right
     * button before any network reply.
     */
    private boolean isHave = false;
    /**
     * Inflated once per onCreateView and reused by every popup shown from this view; addLayout
     * inside it collects the packet rows.
     */
    private View popView;
    private Subscription passwordSubscription;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The key is nickname plus "isHave", so the flag is kept per nickname, not per id; two
        // students with the same nickname share one flag.
        if (preferences != null && student.getId() != 0) {
            isHave = preferences.getBoolean(student.getNickName() + "isHave", false);
        }
        // Starting the request before the views exist works because observeOn(mainThread) posts
        // onNext to the main looper, which cannot run it until this method has returned and the
        // buttons below are assigned.
        if (student.getId() != 0 && Util.isNetConnection(context)) {
            getPasswordReceived(student.getId());
        }

        View view = inflater.inflate(R.layout.fragment_password_red, container, false);
        parentLayout = (LinearLayout) view.findViewById(R.id.red_packet_parent);
        haveReceived = (Button) view.findViewById(R.id.red_password_have_received);
        shakeReceive = (Button) view.findViewById(R.id.red_password_shake_receiver);

        haveReceived.setVisibility(isHave ? View.VISIBLE : View.GONE);
        shakeReceive.setVisibility(isHave ? View.GONE : View.VISIBLE);

        sendNow = (Button) view.findViewById(R.id.red_password_send);

        // A new popView on each view creation drops rows added for an earlier view, so rows from
        // one reply are not doubled by the next.
        popView = LayoutInflater.from(context).inflate(R.layout.red_passward_items, null);
        addLayout = (LinearLayout) popView.findViewById(R.id.red_packet_add_layout);

        haveReceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                haveReceived(v);
            }
        });
        shakeReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShakeFragment(v);
            }
        });
        sendNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShareFragment(v);
            }
        });
        return view;
    }

    /**
     * 立即赠送
     */
    final void toShareFragment(View view) {

        // A student id of 0 is sent through PlayValidate.loginValidate here, while the other two
        // buttons call play() for the same case.
        if (Util.isNetConnection(context)) {
            if (student.getId() == 0) {
                PlayValidate.pv.config(context, view);
                PlayValidate.pv.loginValidate();
            } else {
                // This uses the parent fragment's manager rather than this tab's child manager, so
                // fragment_container is replaced outside the tab host. Any instance already tagged
                // "share" is reused. The back stack entry lets Back return here.
                FragmentManager manager = getParentFragment().getFragmentManager();
                Fragment fragment = manager.findFragmentByTag("share");

                fragment = fragment == null ? new ShareFragment() : fragment;
                manager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, "share")
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            new NetAlterDialog(context).showDialog();
        }
    }

    /**
     * 摇一摇领取
     */
    final void toShakeFragment(View view) {

        if (Util.isNetConnection(context)) {
            if (student.getId() == 0) {
                PlayValidate.pv.config(context, view);
                PlayValidate.pv.play();
            } else {

                // Same navigation as toShareFragment, but under the "shake" tag, so each target
                // keeps its own reusable instance.
                FragmentManager manager = getParentFragment().getFragmentManager();
                Fragment fragment = manager.findFragmentByTag("shake");

                fragment = fragment == null ? new ShakeFragment() : fragment;
                manager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, "shake")
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            new NetAlterDialog(context).showDialog();
        }
    }

    /**
     * 已领取
     */
    final void haveReceived(final View v) {
        if (Util.isNetConnection(context)) {
            if (student.getId() == 0) {
                PlayValidate.pv.config(context, v);
                PlayValidate.pv.play();
            } else {

                DisplayMetrics displayMetrics = Util.getDisplayMetrics(context);

                // The popup spans the full screen width and wraps its content height.
                final int width = displayMetrics.widthPixels;

                final PopupWindow window = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Focus, outside touches and the background drawable together let a tap outside
                // the popup close it.
                window.setFocusable(true);
                window.setTouchable(true);
                window.setOutsideTouchable(true);

                window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_shadow));
                window.update();

                // With zero rows, red_password_not_items becomes INVISIBLE and red_password_bottom
                // VISIBLE; with one or more rows it is the reverse. INVISIBLE keeps the hidden
                // view's space in the layout.
                popView.findViewById(R.id.red_password_not_items).setVisibility(addLayout.getChildCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                popView.findViewById(R.id.red_password_bottom).setVisibility(addLayout.getChildCount() == 0 ? View.VISIBLE : View.INVISIBLE);

                // parentLayout only supplies the window token; Gravity.BOTTOM with zero offsets
                // pins the popup to the bottom edge of the screen.
                window.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        } else {
            new NetAlterDialog(context).showDialog();
        }
    }

    /**
     * 获得口令红包
     */
    public void getPasswordReceived(long studentId) {
        // The request runs on the io scheduler and delivers on the main thread; the subscription
        // is kept so onDestroyView can cancel it.
        passwordSubscription = redPacketInterface.getPasswords(studentId, Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DrawRedPacket>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown; the buttons keep the state taken from
                        // the cached flag.
                        Toast.makeText(context, "数据加载失败，请稍候重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<DrawRedPacket> drawRedPackets) {
                        // The flag is saved before the UI changes so the next onCreateView starts
                        // in the same state. Example: a reply of 2 packets stores true, shows
                        // "received", hides "shake" and appends 2 rows.
                        preferences.edit().putBoolean(student.getNickName() + "isHave", !drawRedPackets.isEmpty()).apply();

                        if (!drawRedPackets.isEmpty()) {
                            haveReceived.setVisibility(View.VISIBLE);
                            shakeReceive.setVisibility(View.GONE);
                            for (DrawRedPacket drawRedPacket : drawRedPackets) {
                                // Rows are appended, not replaced, so this relies on addLayout
                                // belonging to a fresh popView for each view.
                                addLayout.addView(getItemView(drawRedPacket));
                            }
                        } else {
                            haveReceived.setVisibility(View.GONE);
                            shakeReceive.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * 获得xml,实例化口令布局
     */
    final View getItemView(DrawRedPacket draw) {

        // Inflated with a null parent, so the item's root layout params are dropped and
        // addLayout's defaults apply when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.red_password_item, null);
        TextView passText = (TextView) view.findViewById(R.id.red_password_item_password);
        TextView userText = (TextView) view.findViewById(R.id.red_password_item_from);

        passText.setText(draw.getCode());
        userText.setText("来自:" + draw.getNickName());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // A new request service is built each time the fragment is created.
        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        // The reference is read once; if DataShare.curStudent is later reassigned, this fragment
        // keeps the old object until it is recreated.
        student = DataShare.curStudent;
        preferences = context.getSharedPreferences("RedPacketMsg", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayValidate.pv.resume();
        MobclickAgent.onPageStart("口令红包页面"); //统计页面
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("口令红包页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onNext from touching buttons and layouts of a destroyed view;
        // clearing the field keeps a later call from cancelling it twice.
        if (passwordSubscription != null) {
            passwordSubscription.unsubscribe();
            passwordSubscription = null;
        }
        super.onDestroyView();
    }
}
