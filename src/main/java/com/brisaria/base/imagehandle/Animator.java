/*
 * Runs a background thread that steps one Animation at a time against a GestureImageView: play()
 * installs the animation and wakes the thread, and run() calls update with the elapsed
 * milliseconds, asks the view to redraw, then waits up to 32 ms for the view to draw before the
 * next step. When update returns false, the thread parks in wait() until activate() or finish()
 * calls notifyAll.
 */
package com.brisaria.base.imagehandle;

/**
 * 动画线程，逐帧驱动图片动画的更新与重绘
 **/
public class Animator extends Thread {
    private Animation animation;
    private boolean running = false;
    private boolean active = false;
    /**
     * Stays -1 until activate() stamps the clock, so the first dt is measured from activation.
     */
    private long lastTime = -1;
    private GestureImageView view;

    public Animator(GestureImageView view, String name) {
        super(name);
        this.view = view;
    }

    /*
     * 重新记录起始时间，动画状态改为开始
     */
    public synchronized void activate() {
        lastTime = System.currentTimeMillis();
        active = true;
        notifyAll();
    }

    /*
     * 取消改为false
     */
    public void cancel() {
        active = false;
    }

    /*
     * 结束改为false
     */
    public synchronized void finish() {
        running = false;
        active = false;
        notifyAll();
    }
    /*
     * 开始播放，关上上一个动画并开始执行当前的动画
     */
    public synchronized void play(Animation animation) {
        if (active)
            cancel();
        this.animation = animation;
        activate();
    }
    /*
     * 线程运行，循环执行当前动画，每次最多等待32毫秒的重绘
     */
    @Override
    public void run() {
        running = true;
        while (running) {
            while (active && animation != null) {
                synchronized (this) {
                    long curTime = System.currentTimeMillis();
                    // dt is the time since the previous frame; frames at 1000 and 1032 ms give dt
                    // 32. The returned flag decides whether the loop continues.
                    active = animation.update(view, curTime - lastTime);
                    view.redraw();
                    lastTime = curTime;
                }
                // Repeats until waitForDraw reports true within 32 ms or active turns false; an
                // interrupt ends the animation.
                while (active) {
                    try {
                        if (view.waitForDraw(32L))
                            break;
                    } catch (InterruptedException e) {
                        active = false;
                    }
                }
            }
            synchronized (this) {
                // Checking running under the lock means a finish() that ran before this block
                // skips the wait.
                if (running) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
