/*
 * When the F-code table fragment is destroyed, puts the tutorial list's share button back into the
 * toolbar, undoing its removal in ShareDialog.onKnowInfo.
 */
package com.brisaria.church.tutofree;

import com.brisaria.church.AppUtils;
import com.brisaria.church.pcenter.FCodeTableFragment;

final class FcodeCallback implements FCodeTableFragment.DestroyCallback {
    private ShareDialog shareDialog;

    FcodeCallback(ShareDialog dialog) {
        shareDialog = dialog;
    }

    @Override
    public void onFragmentDestroy() {
        AppUtils.addToolbarView(shareDialog.fragment.activity, shareDialog.fragment.getShareView());
    }
}
