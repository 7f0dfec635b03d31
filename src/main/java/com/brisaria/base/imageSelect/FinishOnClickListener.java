/*
 * Finishes the owner's activity on click; owner.activity is cast to Activity, so it must be one.
 */
package com.brisaria.base.imageSelect;

import android.app.Activity;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

    private ImageSelectState owner;

    FinishOnClickListener(ImageSelectState owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) owner.activity).finish();
    }
    
}
