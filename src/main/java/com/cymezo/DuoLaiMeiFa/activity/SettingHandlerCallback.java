/*
 * On message code 1, sets SettingActivity's reminder label from the stored "isOpened" preference,
 * which counts as true when the key is absent. A logged-out user always gets the same label as the
 * opened state.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class SettingHandlerCallback implements Handler.Callback {
    final SettingActivity activity;

    SettingHandlerCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (this.activity.isLoggedIn()) {
                    boolean isOpened = this.activity.notificationPrefs.getBoolean("isOpened", true);
                    if (isOpened) {
                        this.activity.notificationText.setText("开启签到提醒");
                    } else {
                        this.activity.notificationText.setText("关闭签到提醒");
                    }
                } else {
                    this.activity.notificationText.setText("开启签到提醒");
                }
                break;
        }
        return false;
    }
}
