/*
 * Toggles the owner's folder popup. folderVisible mirrors whether folderWindow is showing, and
 * each click flips the flag and shows or dismisses the window to match, so the two must change
 * together.
 */
package com.brisaria.base.imageSelect;

import android.view.View;

final class ToggleFolderClickListener implements View.OnClickListener {

    private ImageSelectState owner;

    ToggleFolderClickListener(ImageSelectState owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.folderVisible) {
            owner.folderVisible = false;
            owner.folderWindow.dismiss();
        } else {
            owner.folderVisible = true;
            owner.folderWindow.show();
        }
    }
}
