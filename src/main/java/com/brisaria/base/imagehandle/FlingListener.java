/*
 * Records the velocities of the latest fling gesture so other code can read them later; returning
 * true marks the fling as consumed.
 */
package com.brisaria.base.imagehandle;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动监听器，保存最近一次滑动的速度
 * Class:FlingListener
 * extends:SimpleOnGestureListener
 * private:velocityX、velocityY
 * public:get速度参数、滑动方法
 **/
public class FlingListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Zero until the first fling arrives, then replaced by each later fling.
     */
    private float velocityX;
    private float velocityY;
    /*
     * getter方法
     */
    public float getVelocityX() {
        return velocityX;
    }
    public float getVelocityY() {
        return velocityY;
    }
    /*
     * 滑动参数更新
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        return true;
    }
}
