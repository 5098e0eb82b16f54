/*
 * Main-thread callback that runs the login screen through two steps. A successful login result
 * (1023) starts a user info fetch, and a successful result of that fetch (1014) closes the screen
 * with result code 3. Code 3 updates the progress dialog, and any other code ends the wait with a
 * toast. Every failure path dismisses the progress dialog first.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class LoginHandler implements Handler.Callback {
    final LoginActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            default:
                owner.progressDialog.dismiss();
                ImageUtils.showReusableToastWithDuration(owner, "", 1);
                break;

            case 1014:
                boolean userInfoLoaded = (Boolean) message.obj;
                if (userInfoLoaded) {
                    owner.progressDialog.dismiss();
                    Intent intent1 = new Intent();
                    owner.setResult(3, intent1);
                    owner.finish();
                } else {
                    owner.progressDialog.dismiss();
                    ImageUtils.showReusableToastWithDuration(owner, "", 1);
                }
                break;
            case 1023:
                boolean loginSucceeded = (Boolean) message.obj;
                if (loginSucceeded) {
                    // The token is read back from the private UserToken preferences, not from the
                    // message, so it must already be stored when 1023 arrives. A missing key
                    // yields null.
                    owner.userTokenPrefs = owner.context.getSharedPreferences("UserToken", 0);
                    owner.token = owner.userTokenPrefs.getString("token", null);
                    // The progress dialog stays open across this second request until the 1014
                    // result closes it.
                    owner.executor.execute(new UserInfoTask(owner.handler, owner.token));
                } else {
                    owner.progressDialog.dismiss();
                    ImageUtils.showReusableToastWithDuration(owner, "", 1);
                }
                break;
            case 3:
                // Progress comes from the bundle's total key, and at 100 or more the dialog
                // closes.
                int progress = message.getData().getInt("total");
                owner.progressDialog.setProgress(progress);
                if (progress >= 100) {
                    owner.progressDialog.dismiss();
                }
                break;
        }
        return result;
    }

    LoginHandler(LoginActivity activity) {
        super();
        this.owner = activity;
    }
}
