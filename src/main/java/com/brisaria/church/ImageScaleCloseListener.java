/*
 * A click listener that finishes whatever activity hosts the given ImageScaleFragment. The
 * fragment must be attached, or getActivity returns null.
 */
package com.brisaria.church;

import android.view.View;

final class ImageScaleCloseListener implements View.OnClickListener {

    private ImageScaleFragment fragment;

    ImageScaleCloseListener(ImageScaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
