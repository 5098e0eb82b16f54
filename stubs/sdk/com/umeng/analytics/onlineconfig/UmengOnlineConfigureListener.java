// Stand-in for Umeng's online-config listener (com.umeng.analytics.onlineconfig).
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject json);
}
