/*
 * Focus listener that acts once focus is no longer on the phone field. It saves the phone text,
 * recomputes phoneValid, posts message 3 so OrderHandler recolors the submit button, and hides the
 * keyboard for the phone field.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class OrderNameFocusListener implements View.OnFocusChangeListener {

    final OrderActivity activity;

    OrderNameFocusListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!activity.phoneEdit.hasFocus()) {
            activity.userPhone = activity.phoneEdit.getText().toString();
            // phoneValid is reset first, so a phone that no longer passes turns the button gray.
            // It becomes true only when isValidPhone accepts the text and the name field's text is
            // non-null.
            activity.phoneValid = false;
            if (activity.isValidPhone(activity.phoneEdit.getText().toString()) && activity.nameEdit.getText() != null) {
                activity.phoneValid = true;
            }
            activity.handler.obtainMessage(3, Boolean.valueOf(true)).sendToTarget();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.phoneEdit.getWindowToken(),
                    0);
        }
    }
}
