package com.brisaria.base.picker;

import com.brisaria.base.util.NumPickerDialog;

/**
 * Year picker dialog set up through init(...) that reports the confirmed year to a listener.
 */
public class YearPickerDialog extends NumPickerDialog {

    public interface OnYearPickedListener {
        void onYearSelected(int year);
    }

    private OnYearPickedListener listener;

    public void setOnYearPickedListener(OnYearPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(int year) {
        if (listener != null) {
            listener.onYearSelected(year);
        }
    }
}
