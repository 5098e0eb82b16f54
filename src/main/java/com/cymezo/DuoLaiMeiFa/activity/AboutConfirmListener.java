/*
 * Handles the confirm button of a dialog shown over AboutActivity. It closes that dialog and shows
 * a cancelable progress dialog on the activity. If a token is saved under "token" in the private
 * "UserToken" preferences, it runs a TokenTask on the activity's executor, and that task reports
 * to the activity's handler.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.cymezo.DuoLaiMeiFa.network.TokenTask;

class AboutConfirmListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutConfirmListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The progress dialog is stored in the activity's field, so the activity holds the
        // reference rather than this listener.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog
                .setMessage("(╯‵□′)╯︵┻━┻");
        activity.progressDialog.setProgressStyle(4);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
        SharedPreferences tokenPrefs = activity.getSharedPreferences("UserToken",
                Context.MODE_PRIVATE);
        // With no saved token no task starts, and the progress dialog stays up until the user
        // cancels it.
        if (tokenPrefs.getString("token", null) != null) {
            activity.executor.execute(new TokenTask(activity.handler, tokenPrefs
                    .getString("token", null)));
        }
    }

}
