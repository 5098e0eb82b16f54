/*
 * Negative button for the custom address dialog; pressing it does nothing beyond the dialog's own
 * default dismissal.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {

    final SettingChoiceListener parent;

    SettingCancelListener(SettingChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
