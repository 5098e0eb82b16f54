/*
 * Text watcher that, on each change, saves the phone field's text, recomputes phoneValid and posts
 * message 3 so OrderHandler recolors the submit button. It reads phoneEdit whichever field it
 * watches. Its before and after callbacks do nothing.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.text.Editable;
import android.text.TextWatcher;

class OrderTextWatcher implements TextWatcher {

    final OrderActivity activity;

    OrderTextWatcher(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.userPhone = activity.phoneEdit.getText().toString();
        // phoneValid is reset first, so any edit that breaks the phone turns the button gray.
        activity.phoneValid = false;
        if (activity.isValidPhone(activity.phoneEdit.getText().toString()) && activity.nameEdit.getText() != null) {
            activity.phoneValid = true;
        }
        activity.handler.obtainMessage(3, Boolean.valueOf(true)).sendToTarget();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
