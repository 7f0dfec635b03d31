/*
 * Builds and caches a PopupWindow for exercise level statistics, a quarter of the screen wide,
 * whose demo and obbligato buttons both report to one ClickListener. setContext must be called
 * before getPopupWindow, and setListener before any button is clicked.
 */
package com.brisaria.church.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;

/**
 * 等级统计窗体
 */
public final class LevelPopup {
    private PopupWindow popupWindow;
    private Context context;

    public final PopupWindow getPopupWindow() {
        // 屏幕宽度不超过540像素时使用小屏布局
        boolean smallscreen = context.getResources().getDisplayMetrics().widthPixels <= 540;
        // The view is inflated on the first call only, so the layout chosen then stays even if a
        // later call sees a different width.
        if (null == popupWindow) {
            int layout = smallscreen ? R.layout.per_exercise_level_small : R.layout.per_exercise_level;
            View parent = LayoutInflater.from(context).inflate(layout, null, false);
            ((TextView) parent.findViewById(R.id.demo_btn)).setOnClickListener(new DemoClickListener(this));
            ((TextView) parent.findViewById(R.id.obbligato_btn)).setOnClickListener(new ObbligatoClickListener(this));
            // 获取窗体的宽度
            int screenWidth = AppUtils.getDisplayMetrics2(context).widthPixels / 4;
            // A 1080-pixel-wide display, for example, gives a popup 270 pixels wide.
            popupWindow = new PopupWindow(parent, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        /*
         * 必须弄清楚，PopupWindow是一次只能显示一个控件，后续所有布局都只是再一个布局上。
         * 这个几个方法的目的时在PopupWindow显示的时候，点击其他地方让其效果。
         */
        popupWindow.setFocusable(true);// 可获得焦点，否则无法点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //背景不能为null 否则 outSiteTouchable 不能获取 flag
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // update applies the flags set above even to a window that is already showing.
        popupWindow.update();// 更新PopupWindow数据
        return popupWindow;
    }

    public interface ClickListener {
         void onClick2(View v);
    }

    /**
     * Receives clicks from both buttons; it stays null until setListener is called.
     */
    ClickListener listener;

    public final void setListener(ClickListener l) {
        this.listener = l;
    }

    public final void setContext(Context c) {
        this.context = c;
    }

}
