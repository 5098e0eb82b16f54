/*
 * Handles the single reply code 1039 for RequestCodeActivity; every other code is ignored.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class RequestCodeHandlerCallback implements Handler.Callback {
    final RequestCodeActivity activity;

    RequestCodeHandlerCallback(RequestCodeActivity requestCodeActivity) {
        this.activity = requestCodeActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1039:
                String response = (String) message.obj;
                // The progress dialog is dismissed on both paths. "true" marks the GlobalState
                // user as read when there is one, then returns result code 4 and finishes; any
                // other reply text is shown as a short toast and the screen stays open.
                if (response.equals("true")) {
                    if (GlobalState.getUser() != null) {
                        GlobalState.getUser().setRead(true);
                    }
                    this.activity.progressDialog.dismiss();
                    Intent intent = new Intent();
                    this.activity.setResult(4, intent);
                    this.activity.finish();
                } else {
                    this.activity.progressDialog.dismiss();
                    ImageUtils.showReusableToastWithDuration(this.activity, response, Toast.LENGTH_SHORT);

                }
                break;
        }
        return false;
    }
}
