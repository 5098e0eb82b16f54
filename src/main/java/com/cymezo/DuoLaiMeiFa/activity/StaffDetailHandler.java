/*
 * Applies network replies to the staff detail screen, keyed by message code. Each reply carries a
 * String body, except error codes 1001 and 1002, whose obj is the failed request's code as an
 * Integer. Code 1055 goes to handleStaffsResponse and then loadCurrentWorks, 1009 goes to
 * parseWorks, 1064 goes to handleStaffResponse, 1069 reports follow state, and 1070 and 1071 are
 * follow and unfollow results. Follow state is cached per staff id in collectedMap, and the
 * collect button is redrawn only for the staff now shown.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class StaffDetailHandler implements Handler.Callback {

    final StaffDetailActivity activity;

    StaffDetailHandler(StaffDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // Every reply is dropped while viewPager is null.
        if (activity.viewPager == null) {
            return false;
        }
        switch (msg.what) {
        case 1055:
            String staffFavoriteResponse = (String) msg.obj;
            // A body of "false" skips parsing, but loadCurrentWorks runs either way.
            if (!staffFavoriteResponse.equals("false")) {
                activity.handleStaffsResponse(staffFavoriteResponse);
            }
            activity.loadCurrentWorks();
            break;
        case 1009:
            String staffWorksResponse = (String) msg.obj;
            activity.parseWorks(staffWorksResponse);
            break;
        case 1064:
            String staffDetailResponse = (String) msg.obj;
            if (!staffDetailResponse.equals("false")) {
                activity.handleStaffResponse(staffDetailResponse);
            }
            break;
        case 1069:
            String workFavoriteResponse = (String) msg.obj;
            // arg1 holds the staff id the reply belongs to, which can differ from currentId; only
            // a match changes the button image.
            int repliedStaffId = msg.arg1;
            int currentId;
            // A staffId of -1 makes the shown staff the entry of staffs at position; otherwise
            // staffId itself is compared.
            if (activity.staffId == -1) {
                currentId = activity.staffs.get(activity.position).getId();
            } else {
                currentId = activity.staffId;
            }
            switch (workFavoriteResponse) {
            case "true":
                activity.collectedMap.put(repliedStaffId, true);
                if (currentId == repliedStaffId) {
                    activity.collectButton.setImageResource(R.drawable.collect);
                }
                break;
            case "false":
                activity.collectedMap.put(repliedStaffId, false);
                if (currentId == repliedStaffId) {
                    activity.collectButton.setImageResource(R.drawable.no_collect);
                }
                break;
            // Any other reply is cached as not followed and leaves the button image unchanged.
            default:
                activity.collectedMap.put(repliedStaffId, false);
                break;
            }
            break;
        case 1001:
        case 1002:
            // The cast unboxes an Integer. Only a failed 1055 request still calls
            // loadCurrentWorks, so works load even when that reply fails; other failures are
            // ignored.
            switch ((int) msg.obj) {
            case 1055:
                activity.loadCurrentWorks();
                break;
            default:
                break;
            }
            break;
        case 1070:
            String response = (String) msg.obj;
            // The progress dialog is dismissed before the reply is examined, so it closes on
            // success, failure and error alike.
            activity.progressDialog.dismiss();
            switch (response) {
            case "true":
                SharedPreferences sp = activity
                        .getSharedPreferences("firstCollect",
                                Context.MODE_PRIVATE);
                // The "collect" flag in firstCollect becomes false on the first successful follow
                // and stays false; "loved" is set true on every success.
                if (sp.getBoolean("collect", true)) {
                    sp.edit().putBoolean("collect", false).apply();
                }
                sp.edit().putBoolean("loved", true).apply();
                // arg1 is the staff just followed. The cache is updated before updateCollectIcon
                // reads it, and then the staff list is reloaded.
                activity.collectedMap.put(msg.arg1, true);
                activity.updateCollectIcon(msg.arg1);
                activity.loadStaffs();

                break;
            case "false":
                ImageUtils.showReusableToast(activity.context, "关注失败！请重试！");
                break;
            default:
                // A reply that is neither "true" nor "false" is treated as JSON carrying an error
                // message; a parse failure is logged and shown as a generic failure.
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response);
                    if (json.has("message")) {
                        // Only JSON with a "message" key produces a toast with that text appended;
                        // JSON without it shows nothing.
                        if (json.getString("message") != null) {
                            ImageUtils.showReusableToast(activity.context,
                                    "关注失败:" + json.getString("message"));
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    ImageUtils.showReusableToast(activity.context, "关注失败！请重试！");
                }
                break;
            }
            break;
        case 1071:
            String responseUnfollow = (String) msg.obj;
            activity.progressDialog.dismiss();
            switch (responseUnfollow) {
            case "true":
                SharedPreferences spUnfollow = activity.getSharedPreferences("firstCollect",
                        Context.MODE_PRIVATE);
                // Unfollowing clears "loved" but leaves the "collect" flag untouched.
                spUnfollow.edit().putBoolean("loved", false)
                        .apply();
                activity.collectedMap.put(msg.arg1, false);
                activity.updateCollectIcon(msg.arg1);
                activity.loadStaffs();
                break;
            case "false":
                ImageUtils.showReusableToast(activity.context, "取消关注失败！请重试！");
                break;
            default:
                // Uses the same JSON error handling as the follow reply, with unfollow wording in
                // both toasts.
                try {
                    org.json.JSONObject json = new org.json.JSONObject(responseUnfollow);
                    if (json.has("message")) {
                        if (json.getString("message") != null) {
                            ImageUtils.showReusableToast(activity.context,
                                    "取消关注失败:" + json.getString("message"));
                        }

                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    ImageUtils.showReusableToast(activity.context, "取消关注失败！请重试！");
                }
                break;
            }
            break;
        default:
            break;
        }
        return false;
    }

}
