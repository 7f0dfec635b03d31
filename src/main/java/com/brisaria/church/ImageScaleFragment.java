/*
 * Shows one image at full size. newInstance stores the image URL in the fragment arguments.
 * onCreateView inflates the layout, reads the URL back and makes a tap on the image close the host
 * activity. onActivityCreated, which runs after that, then hands the URL and the view to the
 * shared image loader.
 */
package com.brisaria.church;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisaria.base.ImageLoaderHolder;
import com.brisaria.base.ImageScaleActivity;

public final class ImageScaleFragment extends Fragment {
    private ImageView imageView;
    private String imageUrl;

    public static ImageScaleFragment newInstance(String imageUrl) {
        ImageScaleFragment fragment = new ImageScaleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.brisaria.base.R.layout.fragment_image_scale, container, false);
        imageView = (ImageView) view.findViewById(com.brisaria.base.R.id.display_image);
        imageView.setOnClickListener(new ImageScaleCloseListener(ImageScaleFragment.this));
        // Without arguments imageUrl stays null, and null is then what reaches the loader.
        if (getArguments() != null) {
            imageUrl = (String) getArguments().get("imageUrl");
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image loads only when the host is ImageScaleActivity or a subclass; under any other
        // activity the view stays empty.
        if (ImageScaleActivity.class.isInstance(getActivity())) {
            ImageLoaderHolder.instance.load(imageUrl, imageView, false);
        }
    }
}
