/*
 * Each click creates a new UploadTask bound to TestActivity and executes it with no parameters.
 */
package com.brisaria.church;

import android.view.View;

final class TestClickListener implements View.OnClickListener {
    private TestActivity activity;

    TestClickListener(TestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.new UploadTask().execute(new Void[0]);
    }
}
