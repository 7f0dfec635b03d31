/*
 * Stores the year picked in the dialog on InfoCompleteFragment, whose submit sends it, and shows
 * it in the year label.
 */
package com.brisaria.church.login;

import com.brisaria.base.picker.YearPickerDialog;

final class YearPickedListener implements YearPickerDialog.OnYearPickedListener {
    private InfoCompleteFragment fragment;

    YearPickedListener(InfoCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onYearSelected(int year) {
        fragment.year = year;
        fragment.yearView.setText(String.valueOf(fragment.year));
    }
}
