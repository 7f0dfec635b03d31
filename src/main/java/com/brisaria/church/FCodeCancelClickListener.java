/*
 * Handles the cancel button of the dialog built in FCodeSubscriber. It dismisses the dialog held
 * in IndexActivity.dialog, sets the static MainActivity.selectedTab to 2 and opens MainActivity.
 */
package com.brisaria.church;

import android.content.Intent;
import android.view.View;

final class FCodeCancelClickListener implements View.OnClickListener {
    private FCodeSubscriber subscriber;

    FCodeCancelClickListener(FCodeSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(View v) {
        subscriber.activity.dialog.dismiss();
        Intent intent = new Intent();
        MainActivity.selectedTab = 2;
        intent.setClass(subscriber.activity.context, MainActivity.class);
        subscriber.activity.startActivity(intent);
    }
}
