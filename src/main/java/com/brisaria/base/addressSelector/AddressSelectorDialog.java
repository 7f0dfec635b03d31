package com.brisaria.base.addressSelector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.brisaria.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Province / city picker. The list is read from res/raw/province_city.txt, one province a line:
 * the province name followed by its cities, separated by spaces. The confirm button reports the
 * chosen city name.
 */
public class AddressSelectorDialog extends Dialog {

    public interface AddressSelectListener {
        void onAddressSelected(String address);
    }

    private final List<String> provinces = new ArrayList<>();
    private final List<String[]> cities = new ArrayList<>();
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private AddressSelectListener listener;

    public AddressSelectorDialog(Context context) {
        super(context);
        loadAddresses(context);
        setTitle("选择城市");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        provincePicker = new NumberPicker(context);
        cityPicker = new NumberPicker(context);
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.size() - 1);
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        provincePicker.setWrapSelectorWheel(false);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal, null);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        pickers.addView(provincePicker, lp);
        pickers.addView(cityPicker, new LinearLayout.LayoutParams(lp));
        root.addView(pickers);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(cities.get(provincePicker.getValue())[cityPicker.getValue()]);
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        showCities(0, null);
    }

    private void loadAddresses(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.province_city), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                provinces.add(parts[0]);
                cities.add(Arrays.copyOfRange(parts, 1, parts.length));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showCities(int provinceIndex, String city) {
        String[] names = cities.get(provinceIndex);
        // The displayed values must be cleared before the range shrinks below their count.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
        cityPicker.setWrapSelectorWheel(false);
        int index = city == null ? -1 : Arrays.asList(names).indexOf(city);
        cityPicker.setValue(index < 0 ? 0 : index);
    }

    /**
     * Preselects the given province and city; the area is not shown by this picker.
     */
    public void setAddress(String province, String city, String area) {
        int index = provinces.indexOf(province);
        if (index < 0) {
            return;
        }
        provincePicker.setValue(index);
        showCities(index, city);
    }

    public void setOnAddressSelectListener(AddressSelectListener listener) {
        this.listener = listener;
    }
}
