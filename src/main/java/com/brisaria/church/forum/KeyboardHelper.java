/*
 * Holds one InputMethodManager, created lazily for the whole process, and uses it to show the soft
 * keyboard or to hide it for a given EditText's window.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardHelper {
    public static KeyboardHelper instance;

    private InputMethodManager inputMethodManager;

    private KeyboardHelper(Context context) {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardHelper getInstance(Context context) {
        // Only the first call's context is used to look up the service; later calls return the
        // same instance and their context is not used.
        if (instance == null) {
            instance = new KeyboardHelper(context);
        }
        return instance;
    }

    public final void showKeyboard() {
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public final void hideKeyboard(EditText input) {
        // Hiding is attempted only while the input method reports itself active.
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(
                    input.getWindowToken(), 0);
        }
    }
}
