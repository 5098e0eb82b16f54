/*
 * Dialog button handler that cancels the clicked dialog; cancel, unlike dismiss, also fires that
 * dialog's cancel listener.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final AboutHandler owner;

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }

    DialogCancelListener(AboutHandler handler) {
        super();
        this.owner = handler;
    }
}
