/*
 * Drives SalonDetailActivity's loading from handler messages: each code reports one request's
 * result, and success binds that part of the page. Failures arriving as code 1002 are retried by
 * resubmitting the matching task on the activity's executor. Code 1 from SalonDetailRefreshTask
 * advances the picture pager.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.ShopCommentListTask;
import com.cymezo.DuoLaiMeiFa.network.ShopEvaluationListTask;
import com.cymezo.DuoLaiMeiFa.network.ShopInfoTask;
import com.cymezo.DuoLaiMeiFa.network.ShopDataTask;
import com.cymezo.DuoLaiMeiFa.network.ShopRefreshTask;
import com.cymezo.DuoLaiMeiFa.network.ShopStaffListTask;

class SalonDetailHandlerCallback implements Handler.Callback {
    final SalonDetailActivity activity;

    SalonDetailHandlerCallback(SalonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every task needs the salon id, so any message that arrives while salonId is null is
        // dropped, including the pager tick.
        if (this.activity.salonId != null) {
            switch (message.what) {
                case 1056:
                    boolean getDailyRecommendResult = (Boolean) message.obj;
                    if (getDailyRecommendResult) {
                        this.activity.setupPictures();
                    }
                    break;
                case 1008:
                    boolean getShopSuccess = (Boolean) message.obj;
                    // Success binds the salon info, queues a ShopRefreshTask and stops the loading
                    // animation; failure leaves the loading layout up with the load-fail text and
                    // sets loadFailed.
                    if (getShopSuccess) {
                        this.activity.bindSalonInfo();
                        this.activity.executor.execute(new ShopRefreshTask(this.activity.handler, this.activity.salonId));
                        this.activity.loadingLayout.setVisibility(View.GONE);
                        this.activity.loadingAnimation.stop();
                    } else {
                        this.activity.loadingText.setText(R.string.load_fail);
                        this.activity.loadFailed = true;
                    }
                    break;
                case 1002:
                    // obj is the Integer code of the request that failed, and the matching task is
                    // submitted again; e.g. 1008 resubmits ShopDataTask with the current global
                    // longitude and latitude. Codes not listed are not retried.
                    int connectFailCode = (Integer) message.obj;
                    switch (connectFailCode) {
                        case 1004:
                            this.activity.executor.execute(new ShopInfoTask(this.activity.handler, this.activity.salonId));
                            break;
                        case 1008:
                            this.activity.executor.execute(new ShopDataTask(this.activity.handler, this.activity.salonId, GlobalState.getLongitude(), GlobalState.getLatitude()));
                            break;
                        case 1056:
                            this.activity.executor.execute(new ShopRefreshTask(this.activity.handler, this.activity.salonId));
                            break;
                        case 1050:
                            this.activity.executor.execute(new ShopEvaluationListTask(this.activity.handler, this.activity.salonId, 1, 0, "-with_photo,-created_at"));
                            break;
                        case 1053:
                            this.activity.executor.execute(new ShopStaffListTask(this.activity.handler, this.activity.salonId, "staff"));
                            break;
                        case 1054:
                            this.activity.executor.execute(new ShopCommentListTask(this.activity.handler, this.activity.salonId, null));
                            break;
                    }
                    break;
                case 1:
                    // Sent by SalonDetailRefreshTask on each timer run.
                    this.activity.picturePager.setCurrentItem(this.activity.picturePager.getCurrentItem() + 1);
                    break;
                // Codes 1004 and 1053 each set one flag, and the lists are built only when both
                // are true, so whichever arrives second triggers the build; e.g. 1004 true with
                // loadFinished false waits, then 1053 true builds both lists. A false value for
                // either blocks the build.
                case 1004:
                    this.activity.timeLimitItemsLoaded = (Boolean) message.obj;
                    if (this.activity.timeLimitItemsLoaded && this.activity.loadFinished) {
                        this.activity.setupProjectList();
                        this.activity.setupTimeLimitList();
                        this.activity.showProjects();
                    }
                    break;
                case 1053:
                    this.activity.loadFinished = (Boolean) message.obj;
                    if (this.activity.loadFinished && this.activity.timeLimitItemsLoaded) {
                        this.activity.setupProjectList();
                        this.activity.setupTimeLimitList();
                        this.activity.showProjects();
                    }
                    break;
                case 1050:
                    boolean getEvaluationsSuccess = (Boolean) message.obj;
                    if (getEvaluationsSuccess) {
                        this.activity.bindEvaluation();
                    }
                    break;
                case 1054:
                    boolean getCommentsSuccess = (Boolean) message.obj;
                    if (getCommentsSuccess) {
                        this.activity.bindStaffs();
                    }
                    break;
                // Any code not listed, including 1001, is treated as a load failure.
                default:
                    this.activity.loadingText.setText(R.string.load_fail);
                    this.activity.loadFailed = true;
                    break;
            }
        }
        return false;
    }
}
