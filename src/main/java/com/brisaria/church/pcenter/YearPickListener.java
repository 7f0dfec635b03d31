/*
 * Stores the year picked in the year dialog into EditInfoFragment's yearOfBirth, which submit
 * sends, and shows it in the year label.
 */
package com.brisaria.church.pcenter;

import com.brisaria.base.dialog.NumberPickerDialog;

final class YearPickListener implements NumberPickerDialog.OnNumberPickListener {
    private EditInfoFragment fragment;

    YearPickListener(EditInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNumberPicked(int year) {
        fragment.yearOfBirth = year;
        fragment.year.setText(String.valueOf(fragment.yearOfBirth));
    }
}
