/*
 * Holds purchase state in one shared instance. Callers set the goods, context and anchor view,
 * then call startPurchase, which posts a ShowPopupTask to a Handler. That task calls buildPopup
 * and shows the window. buildPopup inflates the layout, fills in the gender label, price and
 * lesson count, and wires the buy and red-packet buttons. Those listeners read goods, context,
 * buyButton and service directly from these package fields. The setters must run before
 * startPurchase, because buildPopup returns null when no goods are set.
 */
package com.brisaria.church;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.model.Goods;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

/**
 * 弹出框
 */
public final class PurchasePopup {

    /**
     * The single shared instance keeps its fields between purchases, so each setter overwrites the
     * values from the previous purchase.
     */
    public static PurchasePopup instance = new PurchasePopup();

    PopupWindow popupWindow;
    Goods goods;
    Context context;
    View anchorView;
    Button buyButton;
    /**
     * Built once per instance against a fixed base URL; both buy paths place their orders through
     * it.
     */
    ChurchService service = AppUtils.createRestAdapter("http://service.example").create(ChurchService.class);

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public PopupWindow buildPopup() {
        if (goods == null) return null;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.gezhemeng_msg_pop, null);

        TextView textSex =  (TextView) contentView.findViewById(R.id.sex);
        String sex = PreferenceHelper.getPreferences(context).getString("gender", "男");
        textSex.setText("( " + sex + "版 所有练习) ");
        TextView textPrice = (TextView) contentView.findViewById(R.id.price);
        // Example: a duration named "一年" becomes "年", so the price reads "<price>元/年".
        String duration = goods.getTutorialDuration().getName();
        if (duration.equals("一年")) {
            duration = "年";
        }
        textPrice.setText(goods.getPresentPrice() + "元/" + duration);
        //设置本课程有几课
        TextView tutorial_number = (TextView) contentView.findViewById(R.id.pop_tutorial_number);
        tutorial_number.setText("随时练习以下" + GlobalState.index + "讲课程");
        //添加性别对应的内容
        LinearLayout linearLayout = (LinearLayout)  contentView.findViewById(R.id.pop_linear);
        View mView;
        // Reads the gender preference again with the same default, so the added section matches
        // the label set above.
        if (PreferenceHelper.getPreferences(context).getString("gender", "男").equals("男")) {
            mView=LayoutInflater.from(context).inflate(
                    R.layout.pop_man_add, null);
        } else {
            mView = LayoutInflater.from(context).inflate(
                    R.layout.pop_woman_add, null);
        }
        linearLayout.addView(mView);
        //设置宽度充满全屏
        int screenWidth = AppUtils.getDisplayMetrics2(context).widthPixels;
        popupWindow = new PopupWindow(contentView,
                screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        // Kept in a field so the listeners and OrderCallback can disable and re-enable it around
        // an order.
        buyButton = (Button) contentView.findViewById(R.id.ensure_to_buy);
        buyButton.setOnClickListener(new BuyClickListener(this));

        View useRPButton = contentView.findViewById(R.id.to_buy_use_redpacket);
        useRPButton.setOnClickListener(new RedPacketClickListener(this));

        return popupWindow;
    }

    public void startPurchase() {
        // The context is cast to MainActivity, so a purchase can only start when the popup was
        // given that activity.
        if (context == null || !((MainActivity) context).isActive()) {
            Toast.makeText(context, "购买出现错误，商品信息无法正常显示，请联系我们的工作人员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posting defers building and showing the popup until the current message on the Handler's
        // thread has finished.
        new Handler().post(new ShowPopupTask(this));
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
