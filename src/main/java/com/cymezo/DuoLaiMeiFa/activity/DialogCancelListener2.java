/*
 * Dialog button listener that cancels the dialog it belongs to when clicked; onClick does not read
 * the stored AboutHandler.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {

    final AboutHandler handler;

    DialogCancelListener2(AboutHandler aboutHandler) {
        this.handler = aboutHandler;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
