/*
 * Stores the text in the input field as the ServerConfig base URL when confirm is pressed. The
 * text is passed on exactly as typed, without any check.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cymezo.DuoLaiMeiFa.g.ServerConfig;

class SettingInputConfirmListener implements DialogInterface.OnClickListener {

    final SettingChoiceListener parent;
    final EditText input;

    SettingInputConfirmListener(SettingChoiceListener parent, final EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerConfig.setBaseUrl(input.getText()
                .toString());
    }
}
