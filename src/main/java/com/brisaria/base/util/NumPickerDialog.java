/*
 * Dialog fragment that shows a NumberPicker bounded by minVal and maxVal and preset to defaultVal,
 * and hands the chosen number to the subclass's onFinish when the positive button is pressed. The
 * bounds come from the constructor or init() and are written to the saved-state bundle, so a
 * fragment recreated through the no-argument constructor rebuilds the same picker.
 */
package com.brisaria.base.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.brisaria.base.R;

/**
 * 数字选择器对话框
 * Class:NumPickerDialog
 * NumPickerDialog(Context mContext, int minVal, int maxVal, int defaultVal)
 * private:minVal、maxVal、defaultVal、mContext
 * Create：builder、view（rootView）、picker（findView）
 * Init：minVal、maxVal、defaultVal
 */
public abstract class NumPickerDialog extends DialogFragment {
    NumberPicker picker;
    private Context mContext;
    private int minVal;
    private int maxVal;
    private int defaultVal;

	public NumPickerDialog(Context mContext, int minVal, int maxVal,
			int defaultVal) {
        init(mContext, minVal, maxVal, defaultVal);
    }

    /**
     * Used when the framework recreates the fragment; the values then come from init() or the
     * saved bundle, otherwise all three stay 0.
     */
    public NumPickerDialog() {
    }

    public void init(Context mContext, int minVal, int maxVal, int defaultVal) {
        this.mContext = mContext;
        this.minVal = minVal;
        this.maxVal = maxVal;
        this.defaultVal = defaultVal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A non-null bundle means the fragment was recreated; each saved value replaces its field,
        // and the current field is the fallback when a key is missing.
        if (savedInstanceState != null) {
            minVal = savedInstanceState.getInt("minVal", minVal);
            maxVal = savedInstanceState.getInt("maxVal", maxVal);
            defaultVal = savedInstanceState.getInt("defaultVal", defaultVal);
        }
        //View整体
        View rootView = LayoutInflater.from(mContext != null ? mContext : getActivity())
                .inflate(R.layout.num_picker_view, null);
        // The layout above is inflated from mContext when set, else from the host activity, which
        // covers recreation where mContext was never set.
        picker = (NumberPicker) rootView.findViewById(R.id.num_picker);
        // Bounds are set before the value; NumberPicker clamps setValue into min..max, so an
        // out-of-range defaultVal shows the nearest bound.
        picker.setMinValue(minVal);
        picker.setMaxValue(maxVal);
        picker.setValue(defaultVal);
        builder.setView(rootView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The picker is read at tap time, so the value the user scrolled to is reported,
                // not defaultVal.
                onFinish(picker.getValue());
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreateDialog.
        outState.putInt("minVal", minVal);
        outState.putInt("maxVal", maxVal);
        outState.putInt("defaultVal", defaultVal);
    }

    /**
     * Receives the selected number; the subclass decides what it means.
     */
    public abstract void onFinish( int level);
}
