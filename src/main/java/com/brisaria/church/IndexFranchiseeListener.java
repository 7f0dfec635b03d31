/*
 * A loader for offline franchisee data whose constructor ignores the activity and whose success
 * and failure handlers both do nothing.
 */
package com.brisaria.church;

import com.brisaria.church.response.OfflineFranchisee;

final class IndexFranchiseeListener extends OfflineFranchiseeLoader {
    IndexFranchiseeListener(IndexActivity activity) {}

    @Override
    public final void onLoaded(OfflineFranchisee franchisee) {

    }

    @Override
    public final void onLoadFailed() {

    }
}
