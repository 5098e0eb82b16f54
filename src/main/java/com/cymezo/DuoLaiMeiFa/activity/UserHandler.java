/*
 * Refreshes the user screen from GlobalState's config. Message 1022 does so only when its Boolean
 * result is true, and it also closes an open gender popup and hides its cover layout. Message 1
 * always rebinds.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;

class UserHandler implements Handler.Callback {

    final UserActivity activity;

    UserHandler(final UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1022:
            Boolean result = (Boolean) msg.obj;
            // Unboxing means a null obj would throw; a false result leaves the screen as it is.
            if (result) {
                activity.user = GlobalState.getConfig();
                activity.bindData();
                if (activity.genderPopup != null
                        && activity.genderPopup.isShowing()) {
                    activity.genderPopup.dismiss();
                    activity.genderCoverLayout.setVisibility(View.GONE);
                }
            }
            break;
        case 1:
            activity.user = GlobalState.getConfig();
            activity.bindData();
            break;
        default:
            break;
        }
        return false;
    }
}
