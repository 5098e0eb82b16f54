/*
 * Reacts to Umeng's update check for SettingActivity: status 0 shows Umeng's update dialog with
 * the returned info, and statuses 1 to 3 show short toasts saying the app is already up to date,
 * there is no Wi-Fi connection, or the check timed out. Any other status is ignored.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class SettingUpdateListener implements UmengUpdateListener {
    final SettingActivity activity;

    SettingUpdateListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0:
                UmengUpdateAgent.showUpdateDialog(this.activity.activityContext, updateInfo);
                break;
            case 1:
                Toast.makeText(this.activity.activityContext, "您的版本已经是最新的了", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this.activity.activityContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this.activity.activityContext, "检测超时，请检测您的网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
