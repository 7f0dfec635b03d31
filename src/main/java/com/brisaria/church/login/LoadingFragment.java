/*
 * Shows a loading layout whose image turns with a rotation animation loaded from resources. The
 * animation starts when the view is built, is cleared in onPause and restarts in onResume, so the
 * spinner runs only while the fragment is in the foreground.
 */
package com.brisaria.church.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brisaria.church.R;

public final class LoadingFragment extends Fragment {
    private ImageView spinner;
    private Animation rotateAnimation;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View loadingView = inflater.inflate(R.layout.fragment_login_loading, container, false);
        spinner = (ImageView) loadingView.findViewById(R.id.img_View);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotator);
        spinner.startAnimation(rotateAnimation);
        return loadingView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Guards the case where the spinner field has not been assigned.
        if (spinner != null) {
            spinner.clearAnimation();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the same Animation object that onCreateView loaded, so both fields must be set.
        if (spinner != null && rotateAnimation != null) {
            spinner.startAnimation(rotateAnimation);
        }
    }
}
