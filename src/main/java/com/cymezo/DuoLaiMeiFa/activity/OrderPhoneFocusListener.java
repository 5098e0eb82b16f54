/*
 * Focus listener that acts once focus is no longer on the name field. It saves the name text,
 * recomputes phoneValid from the phone field, posts message 3 so OrderHandler recolors the submit
 * button, and hides the keyboard for the name field.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class OrderPhoneFocusListener implements View.OnFocusChangeListener {

    final OrderActivity activity;

    OrderPhoneFocusListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!activity.nameEdit.hasFocus()) {
            activity.userName = activity.nameEdit.getText().toString();
            // Resetting phoneValid first means a phone that fails isValidPhone, or a null name
            // text, leaves the button gray.
            activity.phoneValid = false;
            if (activity.isValidPhone(activity.phoneEdit.getText().toString()) && activity.nameEdit.getText() != null) {
                activity.phoneValid = true;
            }
            activity.handler.obtainMessage(3, Boolean.valueOf(true)).sendToTarget();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.nameEdit.getWindowToken(),
                    0);
        }
    }
}
