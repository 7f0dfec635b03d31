/*
 * Handles a tap on the empty-collection text by calling selectPage with View.GONE and then
 * refreshPage, so the fragment's context must be a MainActivity.
 */
package com.brisaria.church.pcenter;

import android.view.View;

import com.brisaria.church.MainActivity;

final class EmptyClickListener implements View.OnClickListener {
    private QuestionSubscriber subscriber;

    EmptyClickListener(QuestionSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void onClick(View v) {
        MainActivity main = (MainActivity) subscriber.fragment.context;
        main.selectPage(View.GONE);
        main.refreshPage();
    }
}
