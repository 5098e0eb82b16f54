/*
 * Receives Umeng online configuration data and, when it is not null, saves its JSON text with a
 * fixed label prefix to the default directory after calling GlobalState.initDirs().
 */
package com.cymezo.DuoLaiMeiFa.ui;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.FileSaver;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {

    final HomeFragment owner;

    OnlineConfigListener (HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {
        if (jsonObject != null) {
            String json = "返回结果：" + jsonObject.toString();
            GlobalState.initDirs();
            FileSaver.getInstance().saveJsonToDefaultDir(json);
        }
    }
}
