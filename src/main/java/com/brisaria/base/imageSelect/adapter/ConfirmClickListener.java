/*
 * Handles a tap on the grid's camera tile, then asks the MediaChoseActivity behind the adapter's
 * context to confirm.
 */
package com.brisaria.base.imageSelect.adapter;

import android.view.View;
import android.widget.Toast;

import com.brisaria.base.imageSelect.ImagePickerConfig;
import com.brisaria.base.imageSelect.MediaChoseActivity;

final class ConfirmClickListener implements View.OnClickListener {
    private PhotoAdapter adapter;

    ConfirmClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // In multi-select mode the tap is refused with a toast once selectedPaths has reached
        // maxCount: with maxCount 9 and 9 paths chosen, confirm is never called. In any other mode
        // the selection is emptied first, so confirm sees none.
        if (adapter.mode == ImagePickerConfig.SELECTION_TYPE_MULTI) {
            if (adapter.selectedPaths.size() >= adapter.maxCount) {
                Toast.makeText(
                        adapter.context,
                        "你最多只能选择" + adapter.maxCount + "张照片",
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } else {
            if (adapter.selectedPaths.size() > 0) {
                adapter.selectedPaths.clear();
            }
        }
        ((MediaChoseActivity) adapter.context).confirm();
    }
}
