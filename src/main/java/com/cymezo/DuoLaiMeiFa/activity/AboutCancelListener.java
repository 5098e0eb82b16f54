/*
 * Cancels the dialog whose button was pressed, so any cancel listener set on that dialog also
 * runs; nothing else happens.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.DialogInterface;

class AboutCancelListener implements DialogInterface.OnClickListener {

    final AboutActivity activity;

    AboutCancelListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
