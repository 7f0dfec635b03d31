/*
 * Shows a popup pinned to the bottom of the screen with a red packet code, a sender nickname and
 * one button. The constructor inflates the layout and builds the PopupWindow once. setRedPack
 * fills the two text views, and show and dismiss drive the window. A button tap and every
 * dismissal are passed to listeners that the caller registers through the two setters.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.RedPacketResponse;

public class ShakePopView {
    private PopupWindow popupWindow;
    private Context context;
    private TextView passWord;
    private TextView nameText;


    /**
     * Both listeners are called without a null check, so setOnClick and setDismissLister must be
     * called before the popup can be tapped or dismissed.
     */
    OnButtonClick onClick;
    OnDismissLister dismissLister;

    public ShakePopView(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_shake_password, null);
        passWord = (TextView) v.findViewById(R.id.shake_redpacket_password);
        nameText = (TextView) v.findViewById(R.id.shake_redpacket_name);
        Button button = (Button) v.findViewById(R.id.shake_redshare_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick();
            }
        });
        int width = Util.getDisplayMetrics(context).widthPixels;
        // The popup spans the full display width, and its height comes from the inflated content.
        popupWindow = new PopupWindow(v, width, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Because the popup is focusable and outside-touchable, a tap outside it closes it, and
        // that dismissal also reaches the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.redpacket_pop_back));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismissal, whether it comes from dismiss(), a back press or
                // an outside tap.
                dismissLister.disMiss();
            }
        });
    }

    public void show(ViewGroup v) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window that
        // holds v.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void setDismissLister(OnDismissLister dismissLister) {
        this.dismissLister = dismissLister;
    }

    public void setOnClick(OnButtonClick onClick) {
        this.onClick = onClick;
    }

    public void setRedPack(RedPacketResponse packet) {
        // packet.getRedPacket() must be non-null here, because its code is read directly for the
        // password view.
        passWord.setText(packet.getRedPacket().getCode());
        nameText.setText(packet.getNickName());
    }

    public interface OnButtonClick {
        void onClick();
    }

    public interface OnDismissLister
    {
        void disMiss();
    }
}
