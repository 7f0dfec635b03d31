/*
 * Shows a full-screen popup that offers a course for sale and runs its purchase flow. Callers fill
 * the shared static instance with a context, goods and parent view, then call showGezhemengMsgPop,
 * which builds the popup in a posted task. The buy and refund buttons both fetch the red packets
 * the current student has collected. If there are any, a dialog lists them and picking one places
 * an order with that packet's code; an empty result or a failed fetch places an order without a
 * code. A reply other than "-1" goes to PayUtil for payment, while a refused or failed order
 * enables the buy button again.
 */
package com.brisaria.church;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.base.GlobalState;
import com.brisaria.church.model.Goods;
import com.brisaria.church.redpacket.RedPacketInterface;
import com.brisaria.church.redpacket.model.DrawRedPacket;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.PayUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GezhemengMsgPop {

    /**
     * Set again each time showGezhemengMsgPop runs, so it holds only the most recent popup.
     */
    PopupWindow infoPop;
    Goods goods;
    Button buyBtn;
    /**
     * Used only as the anchor that showAtLocation needs to attach the popup to a window.
     */
    View parentView;
    Context context;

    /**
     * A single shared instance, so goods, context and buyBtn set by one caller are seen by the
     * later callbacks of every caller.
     */
    public static GezhemengMsgPop gezhemengMsgPop = new GezhemengMsgPop();

    private ChurchService churchService = Util.createRestAdapter().create(ChurchService.class);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public PopupWindow getInfoPop() {
        return infoPop;
    }

    /**
     * For example, a duration named "一年" becomes "年", so the price reads like "98元/年"; any other
     * name is returned unchanged.
     */
    public String getUnit() {
        String name = goods.getTutorialDuration().getName();
        if (name.equals("一年")) {
            name = "年";
        }
        return name;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * Only the exact value "男" selects gaopinyingzhang; every other value, including an empty
     * string, selects gaobanyingzhang.
     */
    public int getLayoutResource(String sex) {
        return sex.equals("男") ? R.layout.gaopinyingzhang : R.layout.gaobanyingzhang;
    }

    /**
     * Returns null when no goods are set. Otherwise it inflates a new view on each call, so
     * repeated calls never share child views.
     */
    public PopupWindow gezhemengMsgPop() {
        if (goods == null) {
            return null;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.gezhemeng, null);
            TextView versionLabelView = (TextView) view.findViewById(R.id.versionLabel);
            versionLabelView.setText("( " + DataShare.selectedSex + "版 所有练习) ");

            TextView goodsPrice = (TextView) view.findViewById(R.id.goodsPrice);
            goodsPrice.setText(goods.getPresentPrice() + "元/" + getUnit());

            TextView gezhemengNum = (TextView) view.findViewById(R.id.gezhemengNum);
            // GlobalState.index is read at build time, so a later change shows only in the next
            // popup.
            gezhemengNum.setText("随时练习以下" + GlobalState.index + "讲课程");

            LinearLayout gezhemengContend = (LinearLayout) view.findViewById(R.id.gezhemengContend);
            gezhemengContend.addView(LayoutInflater.from(context).inflate(getLayoutResource(DataShare.selectedSex), null));

            int dWidth = Util.getDisplayMetrics(context).widthPixels;
            // The width is the display width in pixels and the height matches the parent, which
            // together with Gravity.FILL makes the popup cover the screen.
            infoPop = new PopupWindow(
                    view,
                    dWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // buyBtn is replaced on each build, so the purchase callbacks enable or disable the
            // button of the latest popup.
            buyBtn = (Button) view.findViewById(R.id.buyGezhemeng);
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the flow stops here and the button stays enabled.
                    if (Util.isNetConnection(context)) {
                        onBuyBtnClick();
                    } else {
                        Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            View refund = view.findViewById(R.id.refundGezhemeng);
            refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the buy path, this skips the network check and leaves buyBtn enabled
                    // while the request runs.
                    loadFetchedPackets(DataShare.curStudent.getId());
                }
            });

            return infoPop;
        }
    }

    /**
     * A reply of "-1" means the server refused the order. Any other reply is passed to PayUtil as
     * the payment payload. The context must be an Activity, or the cast fails. A request failure
     * is logged and reported to the user.
     */
    final void buyTutorial(Goods goods) {
        // The empty string is sent as the code argument; purchases with a packet code go through
        // buyTutorialWithCode and its own endpoint.
        churchService.buyTutorial(DataShare.curStudent.getId(), goods.getId(), "", new Callback<String>() {
            @Override
            public void success(String s, Response response) {

                if (!s.equals("-1")) {
                    PayUtil.payUtil.setCurActivity((Activity) context);
                    PayUtil.payUtil.pay(s);
                } else {
                    buyBtn.setEnabled(true);
                    Toast.makeText(context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("PAY", "订单获取失败:" + retrofitError.getMessage());
                buyBtn.setEnabled(true);
                Toast.makeText(context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the reply like buyTutorial, but calls the red-packet endpoint with the chosen code,
     * and its failure log leaves out the error message.
     */
    final void buyTutorialWithCode(long goodsId, String code) {
        churchService.buyTutorialWithRedPacket(DataShare.curStudent.getId(), goodsId, code, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (!s.equals("-1")) {
                    PayUtil.payUtil.setCurActivity((Activity) context);
                    PayUtil.payUtil.pay(s);
                } else {
                    buyBtn.setEnabled(true);
                    Toast.makeText(context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("PAY", "购买请求失败");
                buyBtn.setEnabled(true);
                Toast.makeText(context, "购买失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    final void onBuyBtnClick() {
        // Disabled first so further taps can't start a second lookup while one is in flight. In
        // the shown code it is enabled again when the packet dialog is cancelled or an order
        // request fails.
        buyBtn.setEnabled(false);
        loadFetchedPackets(DataShare.curStudent.getId());
    }

    public void loadFetchedPackets(long studentId) {
        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // dialog and toasts below run on the UI thread.
        Util.createRestAdapter().create(RedPacketInterface.class).getPasswords(studentId, Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DrawRedPacket>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Download", "请求已领取的红包失败");
                        // A failed lookup does not block buying: the order goes ahead without a
                        // packet code.
                        buyTutorial(goods);
                    }

                    @Override
                    public void onNext(final List<DrawRedPacket> drawRedPackets) {
                        if (!drawRedPackets.isEmpty()) {
                            showDialog(drawRedPackets);
                        } else {
                            buyTutorial(goods);
                        }
                    }
                });
    }

    /**
     * The header view takes list position 0, so packet rows start at position 1.
     */
    final void showDialog(final List<DrawRedPacket> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ListView dialogView = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null);
        dialogView.addHeaderView(LayoutInflater.from(context).inflate(R.layout.mypacket_dialog_header, null));
        dialogView.setAdapter(new RedAdapter(context, R.id.red_list, list));
        builder.setView(dialogView);
        // Only cancelling, such as a back press or an outside tap, enables the button again.
        // Dismissing after a pick does not fire this listener, so the button stays disabled while
        // that order runs.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                buyBtn.setEnabled(true);
            }
        });
        final Dialog dialog = builder.create();
        dialogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on the header (position 0) are ignored. For example, position 1 maps to
                // list index 0, the first packet.
                if (position > 0) {
                    buyTutorialWithCode(goods.getId(), list.get(position - 1).getCode());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reuses convertView when it is given and shows each packet's code and the sender's nickname
     * after the "来自:" prefix.
     */
    class RedAdapter extends ArrayAdapter<DrawRedPacket> {
        public RedAdapter(Context context, int resource, List<DrawRedPacket> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(com.brisaria.church.R.layout.red_list_item, parent, false);
            } else {
                view = convertView;
            }
            DrawRedPacket item = getItem(position);
            ((TextView) view.findViewById(com.brisaria.church.R.id.red_list_item_password)).setText(item.getCode());
            ((TextView) view.findViewById(com.brisaria.church.R.id.red_list_item_sender)).setText("来自:" + item.getNickName());
            return view;
        }
    }

    /**
     * 弹出窗口
     */
    public void showGezhemengMsgPop() {
        // The context must be a MainActivity for this cast to work, and the popup is only built
        // while that activity reports itself active.
        if (this.context != null && ((MainActivity) context).isActive()) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the UI thread; building and showing then run in a
            // later message.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    infoPop = gezhemengMsgPop();
                    infoPop.setFocusable(true);
                    infoPop.setTouchable(true);
                    infoPop.setOutsideTouchable(true);
                    // On older Android versions a PopupWindow needs a background before outside
                    // touches dismiss it, so the transparent drawable is set together with
                    // setOutsideTouchable.
                    infoPop.setBackgroundDrawable(context.getResources().getDrawable(
                            R.color.transparent_bg));
                    infoPop.update();
                    // 显示窗口
                    infoPop.showAtLocation(parentView, Gravity.FILL, 0, 0);
                }
            });
        } else {
            Toast.makeText(context, "购买出现错误，商品信息无法正常显示，请联系我们的工作人员", Toast.LENGTH_SHORT).show();
        }


    }

    private void showMask() {
        // setCancelable(false) means back presses do not close this mask dialog.
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.mask);
        dialog.show();

    }

    private void startShake() {
        Intent intent = new Intent(context, ShakeActivity.class);
        Bundle bundle = new Bundle();
        // The goods id travels to ShakeActivity as the "goodsId" long extra.
        bundle.putLong("goodsId", goods.getId());

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
