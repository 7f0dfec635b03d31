/*
 * Runs a background loop that, every two seconds while IndexActivity.running stays true, moves the
 * shared carouselIndex back and forth across the slide list. After each step it posts message 2 so
 * the handler turns the pager to that slide.
 */
package com.brisaria.church;

import android.os.Message;

final class CarouselRunnable implements Runnable {
    private IndexActivity activity;

    CarouselRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.running) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The index moves back and forth and forward flips at each end: with three slides it
            // goes 0, 1, 2, 1, 0, 1, 2. With one slide or an empty list no branch matches, and the
            // index stays where it is.
            if (activity.carouselIndex < activity.carouselItems.size() - 1 && activity.forward) {
                activity.carouselIndex++;
            } else if (activity.carouselIndex == activity.carouselItems.size() - 1 && activity.carouselIndex > 0) {
                activity.forward = false;
                activity.carouselIndex--;
            } else if (
                    activity.carouselIndex < activity.carouselItems.size() - 1 && activity.carouselIndex >= 0) {
                activity.carouselIndex--;
                if (activity.carouselIndex == 0) {
                    activity.forward = true;
                }
            }
            Message msg = new Message();
            msg.what = 2;
            activity.handler.sendMessage(msg);
        }
        if (!activity.running) {
            try {
                throw new InterruptedException("跳入别的activity");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
