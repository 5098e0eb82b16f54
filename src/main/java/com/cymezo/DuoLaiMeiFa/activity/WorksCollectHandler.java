/*
 * Handles replies for the paged list of collected works and for unstarring one. Page loads (1081)
 * parse the body through ResponseParser into GlobalState. The first page replaces the list and
 * later pages append to it, and a short page stops further paging. Network errors (1001, 1002)
 * undo the page advance. Unknown codes also call finishLoading.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

class WorksCollectHandler implements Handler.Callback {
    final WorksCollectActivity activity;

    WorksCollectHandler(WorksCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1001:
        case 1002:
            ImageUtils.showReusableToast(activity.context, "网络异常，请稍后重试！");
            // On the first page the empty-state tips show; on later pages pageStart steps back by
            // pageLimit. For example, with a limit of 10, a failed page at 20 resets pageStart to
            // 10, and the next scroll advances it to 20 again.
            if (activity.pageStart == 0) {
                activity.tipsLayout.setVisibility(View.VISIBLE);
            } else {
                activity.pageStart -= activity.pageLimit;

            }
            // finishLoading runs here only for failures of the page request 1081.
            switch ((int) msg.obj) {
            case 1081:
                activity.finishLoading();
                break;
            default:
                break;
            }
            break;
        case 1081:
            String loadResponse = (String) msg.obj;
            if (!loadResponse.equals("false")) {
                // 处理返回数据
                ResponseParser.parseWorks(loadResponse);
                // Clearing only when pageStart is 0 makes the first page replace old rows, while
                // later pages append.
                if (activity.pageStart == 0) {
                    activity.works.clear();
                }

                activity.works.addAll(GlobalState.getWorks());
                // A page shorter than pageLimit ends paging unless the list is still empty. For
                // example, with a limit of 10, a page of 4 new items sets needReload to false.
                if (GlobalState.getWorks().size() < activity.pageLimit
                        && activity.works.size() != 0) {
                    activity.needReload = false;
                }
                activity.contentLayout.setVisibility(View.GONE);
                activity.tipsLayout.setVisibility(View.GONE);
                // The tips layout reappears only when the list is empty after the merge.
                if (activity.works.size() == 0) {
                    activity.tipsLayout.setVisibility(View.VISIBLE);
                }
                activity.adapter.notifyDataSetChanged();
            } else {
                Log.e("requestError", "请求错误");
            }
            activity.finishLoading();
            break;
        case 1079:
            String unstarResponse = (String) msg.obj;
            // Only "true" removes the row; other replies besides "false" are ignored silently.
            switch (unstarResponse) {
            case "true":
                // removePosition is set in WorksAdapterListener.
                activity.adapter.removeItem(activity.removePosition);
                break;
            case "false":
                ImageUtils.showReusableToast(activity.context, "删除失败，请重试！");
                break;
            default:
                break;
            }
            break;
        default:
            activity.finishLoading();
            break;
        }
        return false;
    }
}
