package com.brisaria.base.dialog;

import com.brisaria.base.util.NumPickerDialog;

/**
 * Number picker dialog set up through init(...) that reports the confirmed value to a listener.
 */
public class NumberPickerDialog extends NumPickerDialog {

    public interface OnNumberPickListener {
        void onNumberPicked(int value);
    }

    private OnNumberPickListener listener;

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(int value) {
        if (listener != null) {
            listener.onNumberPicked(value);
        }
    }
}
