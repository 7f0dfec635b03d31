/*
 * When the animation it listens to ends, shakes the owner's indicator 15 pixels left and right
 * around startX over 800 ms and ends back at startX.
 */
package com.brisaria.church.pcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

final class ShakeAnimatorListener extends AnimatorListenerAdapter {
    private float startX;
    private FCodeTableFragment owner;

    ShakeAnimatorListener(FCodeTableFragment owner, float startX) {
        this.owner = owner;
        this.startX = startX;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ObjectAnimator
                .ofFloat(owner.indicator, "translationX", startX, startX - 15f, startX + 15f, startX)
                .setDuration(800)
                .start();
    }
}
