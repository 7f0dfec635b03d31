package com.brisaria.base.imagehandle;

/**
 * 缩放监听器接口
 * onZoom(float scale, float x, float y)
 * onComplete()
 **/
public interface ZoomAnimationListener {
    /**
     * Receives the scale together with the point x, y. onComplete marks the end.
     */
    void onZoom(float scale, float x, float y);
    void onComplete();
}
