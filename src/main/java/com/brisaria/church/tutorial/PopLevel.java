/*
 * Builds a popup with two level choices and reports a tap to the listener as position 0 or 1.
 * setContext must be called before getPop, because the layout choice and the width both read the
 * context. The popup is created on the first getPop call and reused afterwards.
 */
package com.brisaria.church.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;

public class PopLevel {
    PopLevel.OnClickListener mListener;
    private PopupWindow levelPop;
    private Context context;

    public void createPop() {

        // A screen 540 px wide or less gets the small layout: 480 px picks pop_small and 720 px
        // picks pop_big.
        final int sign = context.getResources().getDisplayMetrics().widthPixels;
        boolean is_mini = sign <= 540 ? true : false;
        int layoutId = is_mini ? R.layout.pop_small : R.layout.pop_big;

        View view = LayoutInflater.from(context).inflate(layoutId, null, false);

        ((TextView) view.findViewById(R.id.studying_level)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setMListener may be called after the
                // popup is built.
                mListener.onClick(v, 0);
            }
        });
        ((TextView) view.findViewById(R.id.practicing_level)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(v, 1);
            }
        });
        // The popup is a quarter of the screen width, for example 1080 / 4 = 270 px.
        int width = Util.getDisplayMetrics(context).widthPixels / 4;
        levelPop = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Focus, touch and outside-touch settings and the transparent background are applied again on
     * every call, and update() pushes them to a popup that may already be showing.
     */
    public PopupWindow getPop() {
        if (levelPop == null)
            createPop();
        levelPop.setFocusable(true);
        levelPop.setTouchable(true);
        levelPop.setOutsideTouchable(true);
        levelPop.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        levelPop.update();
        return levelPop;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMListener(PopLevel.OnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnClickListener {
        public void onClick(View v, int position);
    }

}
