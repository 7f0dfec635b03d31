/*
 * Limits the withdrawal amount field to two digits after the decimal point by trimming the text
 * after each edit.
 */
package com.brisaria.church.pcenter;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountDecimalWatcher implements TextWatcher {

    AmountDecimalWatcher(ExtractionPopup popup) {
        // 用作数字输入框的监听器
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        // posDot > 0 skips text with no dot (-1) or a leading dot. For "12.345" posDot is 2 and
        // three digits follow, so delete(5, 6) removes the last '5', leaving "12.34"; the delete
        // fires this watcher again, which then finds two digits and stops.
        if (posDot > 0) {
            if (temp.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
        }

    }
}
