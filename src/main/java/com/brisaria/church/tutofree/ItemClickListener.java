/*
 * Decides what a tap on a tutorial row does: a signed-out user is sent to the login check, a
 * locked tutorial shows the lock popup, and an unlocked one plays the row's exit animation and
 * opens when it ends.
 */
package com.brisaria.church.tutofree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brisaria.church.R;
import com.brisaria.church.tutofree.model.TutorialFreeResponse;
import com.brisaria.church.util.TutorialController;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final TutorialFreeFragment fragment;

    ItemClickListener(TutorialFreeFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A stored user id of 0 is treated as not logged in.
        if (PreferenceHelper.getUserId(fragment.activity) != 0) {
            TutorialFreeResponse response = fragment.items.get(position);
            if (!response.isLocked()) {
                int w = view.getWidth();
                int h = view.getHeight();
                ImageView backImage = (ImageView) view.findViewById(R.id.tutorial_free_adapter_back_image);
                // The position doubles as the animation type, so rows 0 to 5 each get their own
                // slide or shrink of the back image.
                TutorialFreeFragment.animateView(backImage, w, h, 400, position, new AnimationEndListener(this, response));
            } else {
                fragment.showLockPopup(view);
            }
        } else {
            TutorialController.INSTANCE.init(fragment.activity, view);
            TutorialController.INSTANCE.checkLogin();
        }
    }
}
