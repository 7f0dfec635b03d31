/*
 * Bridges a list row's exit animation to navigation: when the animator finishes, it hands the
 * tapped tutorial's response to the owning fragment's openTutorial, so the tutorial opens only
 * after the row has animated away.
 */
package com.brisaria.church.tutofree;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brisaria.church.tutofree.model.TutorialFreeResponse;

final class AnimationEndListener extends AnimatorListenerAdapter {
    private TutorialFreeResponse response;
    private ItemClickListener listener;

    AnimationEndListener(ItemClickListener l, TutorialFreeResponse rsp) {
        listener = l;
        response = rsp;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.fragment.openTutorial(response);
    }
}
