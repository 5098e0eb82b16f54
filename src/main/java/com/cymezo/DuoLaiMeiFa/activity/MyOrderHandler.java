/*
 * Drives setup of the order-list screen from handler messages. On success, a 1014 user-info result
 * builds the indicator, pager and tabs. On failure it removes the stored token and opens login.
 * Both 1014 and the refresh message then reach a second step that runs while tabsReady is false
 * and re-reads the token from the UserToken preferences. With no token the screen finishes; with
 * no global config a UserInfoTask is started that posts back to this handler; otherwise the tabs
 * are built. Other codes return at once and skip that step.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;

class MyOrderHandler implements Handler.Callback {

    final MyOrderActivity activity;

    MyOrderHandler(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1014:

                boolean isSuccessful = (Boolean) msg.obj;

                if (isSuccessful) {

                    // The pager is built before setCurrentItem selects index 3 below.
                    activity.initIndicator();
                    activity.initPager();
                    activity.initTabs();

                    // 标签初始化后按需切换到第四页
                    if (activity.refundRequested) {
                        activity.pager.setCurrentItem(3);
                        // refundRequested is cleared so the jump to index 3 happens only once.
                        activity.refundRequested = false;
                    }
                } else {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.remove("token");
                    editor.apply();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }

                break;
            case MyOrderActivity.REFRESH_MESSAGE:
                break;
            default:
                // Unknown codes return here and never reach the tabsReady step below.
                return false;
        }

        // 1014 与 2 处理后都会走到这里
        if (!activity.tabsReady) {
            // The token is re-read here rather than reused. After a failed 1014 has removed it,
            // this read gets null, and the screen finishes behind the login screen it just opened.
            activity.prefs = activity.getSharedPreferences("UserToken", Context.MODE_PRIVATE);
            activity.token = activity.prefs.getString("token", null);

            if (activity.token != null) {
                if (GlobalState.getConfig() == null) {
                    activity.executor.execute(new UserInfoTask(activity.handler, activity.token));
                } else {

                    activity.initIndicator();
                    activity.initPager();
                    activity.initTabs();

                    // 标签初始化后按需切换到第四页
                    if (activity.refundRequested) {
                        activity.pager.setCurrentItem(3);
                        activity.refundRequested = false;
                    }
                }
            } else {
                activity.finish();
            }
        }
        return false;
    }
}
