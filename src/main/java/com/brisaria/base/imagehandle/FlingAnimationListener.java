package com.brisaria.base.imagehandle;

/**
 * 滑动动画监听器接口
 * onMove(float dx, float dy)
 * onComplete()
 **/
public interface FlingAnimationListener {
    /**
     * Receives one frame's offset. onComplete comes after the last onMove.
     */
    void onMove(float dx, float dy);
    void onComplete();
}
