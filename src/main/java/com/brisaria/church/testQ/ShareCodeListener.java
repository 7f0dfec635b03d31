/*
 * Puts the share button back in the toolbar when the F-code table fragment reports it was
 * destroyed. This undoes the removal done in TestQuestionShareDialog.onKnowInfo.
 */
package com.brisaria.church.testQ;

import com.brisaria.church.AppUtils;
import com.brisaria.church.pcenter.FCodeTableFragment;

final class ShareCodeListener implements FCodeTableFragment.DestroyCallback {
    private TestQuestionShareDialog share;

    ShareCodeListener(TestQuestionShareDialog testQuestionShareDialog) {
        share = testQuestionShareDialog;
    }

    @Override public final void onFragmentDestroy() {
        AppUtils.addToolbarView(share.fragment.context, share.fragment.getShareView());
    }
}
