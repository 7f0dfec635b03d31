/*
 * Lets a timer check the fragment's player and hand the outcome to its handler, so that code on
 * the handler's thread acts on it.
 */
package com.brisaria.church.pcenter;

import android.os.Message;

import java.util.TimerTask;

/**
 * 轮询任务：播放器存在时先调用attachPlayer，再向主线程发送消息0；否则发送消息1。
 */
final class PollTask extends TimerTask {
    private SubWorkCorrectFragment controller;

    PollTask(SubWorkCorrectFragment controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.player != null) {
            controller.attachPlayer();
            // sendToTarget queues the pooled message on controller.handler, which is set as its
            // target.
            Message.obtain(controller.handler, 0).sendToTarget();
        } else {
            Message.obtain(controller.handler, 1).sendToTarget();
        }
    }
}
