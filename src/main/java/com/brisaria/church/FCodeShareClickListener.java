/*
 * Handles the share button of the FCode dialog. It dismisses the dialog, sets
 * MainActivity.selectedTab to 7 and opens MainActivity with the boolean extra ToShareFCode set to
 * true.
 */
package com.brisaria.church;

import android.content.Intent;
import android.view.View;

final class FCodeShareClickListener implements View.OnClickListener {
    private FCodeSubscriber subscriber;

    FCodeShareClickListener(FCodeSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(View v) {
        subscriber.activity.dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("ToShareFCode", true);
        MainActivity.selectedTab = 7;
        intent.setClass(subscriber.activity.context, MainActivity.class);
        subscriber.activity.startActivity(intent);
    }
}
