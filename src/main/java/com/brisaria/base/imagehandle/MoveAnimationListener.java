package com.brisaria.base.imagehandle;

/**
 * 移动监听器接口
 * onMove(float dx, float dy)
 **/
public interface MoveAnimationListener {
    /**
     * Receives the offset of one movement step.
     */
    void onMove(float dx, float dy);
}
