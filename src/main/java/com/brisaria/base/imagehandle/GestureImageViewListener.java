package com.brisaria.base.imagehandle;

/**
 * 触摸图片监听器接口：回调触摸坐标、缩放比例和位置
 * interface:GestureImageViewListener
 * interface:onTouch(float x, float y)  onScale(float scale)  onPosition(float x, float y)
 */
public interface GestureImageViewListener {
    /**
     * Receives the touch point, the current scale and the image position.
     */
    void onTouch(float x, float y);
    void onScale(float scale);
    void onPosition(float x, float y);
}
