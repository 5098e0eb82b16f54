/*
 * Applies the results that background tasks post to the hair-matching activity's handler, chosen
 * by msg.what and run on the handler's thread. Most cases read msg.obj as a Boolean success flag
 * and one reads it as a String, so a message of the wrong type throws ClassCastException.
 * Collecting and uncollecting switch the save button image and the activity's collected flag. A
 * successful collect then goes on to either the first-save check or a user-info request. Every
 * branch returns false, so the Handler still runs its own handleMessage afterwards.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.g.StarStyleRequest;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

class MatchShowHairsHandler implements Handler.Callback {

    final MatchShowHairsActivity activity;

    MatchShowHairsHandler(MatchShowHairsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1015:
                // The pager and dots are rebuilt only when the pager view exists and the load
                // succeeded; initPager runs before initDots.
                if (activity.viewPager != null && (Boolean) msg.obj) {
                    activity.initPager();
                    activity.initDots();
                }
                break;
            case 1014:
                if ((Boolean) msg.obj) {
                    // On success, the first-save check runs only when loadUserState reports stored
                    // user state.
                    if (activity.loadUserState()) {
                        activity.checkFirstSave();
                    }
                }
                break;
            case 1029:
                // The progress dialog opened for the collect request is closed before the button
                // and flag switch to the collected look.
                activity.progressDialog.dismiss();
                ImageUtils.showToast(activity.context, "收藏成功");
                activity.saveButton.setImageResource(R.drawable.match_showhairs_save2);
                activity.collected = true;
                GlobalState.setUploading(false);
                MobclickAgent.onEvent(activity.context, "HairCollect");
                if (activity.loadUserState()) {
                    activity.checkFirstSave();
                } else {
                    // Without stored user state, a UserInfoTask is started with the token; it
                    // posts back through the activity's handler, so its result arrives here as
                    // another message.
                    activity.executor.execute(new UserInfoTask(activity.handler, activity.token));
                }
                break;
            case 1030:
                activity.progressDialog.dismiss();
                ImageUtils.showToast(activity.context, "取消收藏成功");
                activity.saveButton.setImageResource(R.drawable.match_showhairs_save1);
                activity.collected = false;
                GlobalState.setUploading(true);
                break;
            case 1032:
                if ((Boolean) msg.obj) {
                    activity.saveButton.setImageResource(R.drawable.match_showhairs_save2);
                    activity.collected = true;
                } else {
                    activity.saveButton.setImageResource(R.drawable.match_showhairs_save1);
                    activity.collected = false;
                }
                // After a return from login, a style that is still not collected is requested once
                // with the new token. Clearing returnedFromLogin keeps later 1032 messages from
                // repeating the request.
                if (activity.returnedFromLogin && !activity.collected) {
                    activity.executor.execute(new StarStyleRequest(activity.handler, activity.fazuId, activity.token));
                    activity.returnedFromLogin = false;
                }
                break;
            case 1033:
                // The stored token is removed before login opens, so the preferences no longer
                // hold the old token.
                SharedPreferences.Editor editor = activity.tokenPreferences.edit();
                editor.remove("token");
                editor.apply();
                Intent intent = new Intent(activity.context, LoginActivity.class);
                activity.startActivity(intent);
                break;
            case 1040:
                String content = (String) msg.obj;
                // An empty content string means there is nothing to offer, so no invite dialog is
                // shown, nor is one shown once the screen is finishing.
                if (!"".equals(content) && !activity.isFinishing()) {
                    String text = content + "\n点我享优惠！\n验证得10元现金券！";
                    activity.showInviteDialog(text);
                    activity.dialog.show();
                    // isFirstSave is set in memory and written to prefs together, so the field and
                    // the stored preference stay in step.
                    SharedPreferences.Editor editor1 = activity.prefs.edit();
                    activity.isFirstSave = "true";
                    editor1.putString("isFirstSave", activity.isFirstSave);
                    editor1.apply();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
