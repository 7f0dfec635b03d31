/*
 * Shows a loading screen whose image spins using the rotate animation. The animation starts when
 * the view is created, is cleared in onPause and starts again in onResume, and every start reuses
 * the same Animation object.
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

public class LoginLoadingFragment extends Fragment {
    private ImageView myImage;
    private Animation myRotation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_dream_style_loading, container, false);
        myImage = (ImageView) root.findViewById(R.id.loading);
        // 让图片旋转起来
        myRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        myImage.startAnimation(myRotation);
        return root;
    }

    /**
     * 界面退到后台时停止动画
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myImage != null) {
            // 停止动画
            myImage.clearAnimation();
        }
    }

    /**
     * 界面从后台返回界面后从新启动动画
     */
    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after onCreateView, so the same animation is started a
        // second time there.
        if (myImage != null && myRotation != null) {
            // 界面转入后台后，动画被取消，此处需要加上这句，否则导致从后台回到界面后的动画效果消失.
            myImage.startAnimation(myRotation);
        }
    }
}
