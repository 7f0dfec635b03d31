/*
 * Turns a fling velocity into per-frame offsets that shrink each frame, passing every offset to
 * the listener and calling onComplete once motion ends.
 */
package com.brisaria.base.imagehandle;

/**
 * 滑动动画过程：从接口获取数据--设置监听器--设置动画--判断
 **/
public class FlingAnimation implements Animation {
	//数据成员：基本单元
    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10.0f;
    //监听器
    private FlingAnimationListener listener;
    
    //setter方法
    public void setFactor(float factor) {
        this.factor = factor;
    }
    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }
    public boolean update(GestureImageView view, long dt) {
        // Velocity is in units per second and dt is in milliseconds; velocityX 1000 with dt 16
        // gives dx = 16.
        float sec = dt / 1000.0f;
        float dx = velocityX * sec;
        float dy = velocityY * sec;

        // Decay is applied once per frame whatever dt is; with factor 0.95 a velocity of 1000
        // becomes 950.
        velocityX *= factor;
        velocityY *= factor;

        // Motion counts as ongoing only while both axes stay above threshold, so a fling with zero
        // vertical speed reports complete on its first frame.
        boolean inMotion = Math.abs(velocityX) > threshold
                && Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(dx, dy);
            if (!inMotion)
                listener.onComplete();
        }
        return inMotion;
    }
}
