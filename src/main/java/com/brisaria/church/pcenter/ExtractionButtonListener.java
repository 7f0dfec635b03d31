/*
 * Handles the tap on the income fragment's withdraw button. With a positive balance it builds a
 * new withdrawal popup, sized to the screen height minus the action bar and a 20 dp margin, and
 * shows it at the bottom of the fragment's view; with a balance of zero or less it shows a toast
 * instead. Success comes back through ExtractionSuccessHandler, which reloads the fragment's
 * balance and history.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;

final class ExtractionButtonListener implements View.OnClickListener {
    /**
     * Package-visible so ExtractionSuccessHandler can reach the fragment and reload it.
     */
    final IncomeExtraFragment fragment;
    private View view;

    ExtractionButtonListener(IncomeExtraFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_red_extraction_button:
                if (fragment.balance > 0) {
                    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics2(fragment.context);
                    // Example: a 1920 px screen, a 168 px action bar and 20 dp converting to 60 px
                    // give a 1692 px popup. The context must be a MainActivity for the cast to
                    // succeed.
                    int popupHeight = displayMetrics.heightPixels
                            - ((MainActivity) fragment.context).getSupportActionBar().getHeight()
                            - AppUtils.dpToPx(fragment.context, 20);
                    Context context = fragment.context;
                    double balance = fragment.balance;
                    // instance is assigned before the chain because createPopup, bindListeners and
                    // setCallback each return the static instance rather than this.
                    ExtractionPopup.instance = new ExtractionPopup(context, balance);
                    ExtractionPopup.instance
                            .createPopup(popupHeight)
                            .bindListeners()
                            .setCallback(new ExtractionSuccessHandler(this))
                            .showPopup(view);
                } else {
                    Toast.makeText(fragment.context, "您还没有余额可以提现", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
