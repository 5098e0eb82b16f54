/*
 * Turns SearchWorkActivity's request replies into list updates on the handler thread. The search
 * replies 1073 and 1082 hide the loading view, set searchIdle back to true and parse new works;
 * 1074 and 1083 parse a work list or a staff list. Codes 1075, 1076, 1078 and 1079 apply the
 * result of an action to the work at selectedIndex. Failures arrive as 1001 or 1002 with the
 * failed request's code as obj.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class SearchWorkHandlerCallback implements Handler.Callback {
    final SearchWorkActivity activity;

    SearchWorkHandlerCallback(SearchWorkActivity searchWorkActivity) {
        this.activity = searchWorkActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // A "false" reply is only logged; the list keeps its contents, but the loading and
            // search state are reset anyway.
            case 1073:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.showLoading = true;
                this.activity.searchIdle = true;
                String response = (String) message.obj;
                if (!response.equals("false")) {
                    this.activity.parseWorks(response);
                    this.activity.workAdapter.notifyDataSetChanged();
                } else {
                    Log.e("requestError", "请求错误");
                }
                break;
            // Same steps as 1073, for the second search reply code.
            case 1082:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.showLoading = true;
                this.activity.searchIdle = true;
                String newResponse = (String) message.obj;
                if (!newResponse.equals("false")) {
                    this.activity.parseWorks(newResponse);
                    this.activity.workAdapter.notifyDataSetChanged();
                } else {

                    Log.e("requestError", "请求错误");
                }
                break;
            // Unlike the search replies, 1074 and 1083 leave searchIdle unchanged, and 1083 does
            // not call notifyDataSetChanged here.
            case 1074:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.showLoading = true;
                String worksString = (String) message.obj;
                this.activity.parseWork(worksString);
                this.activity.workAdapter.notifyDataSetChanged();
                break;
            case 1083:
                this.activity.loadingLayout.setVisibility(View.GONE);
                this.activity.showLoading = true;
                String staffString = (String) message.obj;
                this.activity.parseStaffs(staffString);
                break;
            case 1001:
                // obj is the Integer code of the failed request: the search codes also set
                // searchIdle back to true and show a retry toast, while 1074 and 1083 only show
                // the failure view.
                int ioClientCode = (Integer) message.obj;
                switch (ioClientCode) {
                    case 1074:
                    case 1083:
                        this.activity.showLoadFailure();
                        break;
                    case 1082:
                        this.activity.showLoadFailure();
                        this.activity.searchIdle = true;
                        ImageUtils.showReusableToast(this.activity.context, this.activity.getString(R.string.load_fail_retry));
                        break;
                    case 1073:
                        this.activity.showLoadFailure();
                        this.activity.searchIdle = true;
                        ImageUtils.showReusableToast(this.activity.context, this.activity.getString(R.string.load_fail_retry));
                        break;
                }
                break;
            case 1002:
                // Same split as above for timeouts, with a time-out toast instead of the retry
                // toast.
                int connectFailCode = (Integer) message.obj;
                switch (connectFailCode) {
                    case 1083:
                    case 1074:
                        this.activity.showLoadFailure();
                        break;
                    case 1082:
                        this.activity.showLoadFailure();
                        this.activity.searchIdle = true;
                        ImageUtils.showReusableToast(this.activity.context, this.activity.getString(R.string.request_time_out));
                        this.activity.showLoadFailure();
                        break;
                    case 1073:
                        this.activity.showLoadFailure();
                        this.activity.searchIdle = true;
                        ImageUtils.showReusableToast(this.activity.context, this.activity.getString(R.string.request_time_out));
                        break;
                }
                break;
            // The reply is mapped to a flag: "true" gives 0, "false" gives 1, and anything else
            // gives -1. Only 0 changes the work at selectedIndex, which must still point at the
            // item that was acted on.
            case 1076:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                int useFavorFlag = -1;
                String useFavorString = (String) message.obj;
                switch (useFavorString) {
                    case "true":
                        useFavorFlag = 0;
                        break;
                    case "false":
                        useFavorFlag = 1;
                        break;
                }
                switch (useFavorFlag) {
                    case 0:
                        // The work is disabled and its status drops by 1, e.g. 3 becomes 2.
                        this.activity.works.get(this.activity.selectedIndex).setEnabled(false);
                        this.activity.works.get(this.activity.selectedIndex).setStatus(this.activity.works.get(this.activity.selectedIndex).getStatus() - 1);
                        break;

                }
                this.activity.workAdapter.notifyDataSetChanged();
                break;
            // Mirror of 1076: only a "true" reply enables the work at selectedIndex and raises its
            // status by 1, e.g. 2 becomes 3; the list is refreshed either way.
            case 1075:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                int recommendFlag = -1;
                String recommendString = (String) message.obj;
                switch (recommendString) {
                    case "true":
                        recommendFlag = 0;
                        break;
                    case "false":
                        recommendFlag = 1;
                        break;
                }
                switch (recommendFlag) {
                    case 0:
                        this.activity.works.get(this.activity.selectedIndex).setEnabled(true);
                        this.activity.works.get(this.activity.selectedIndex).setStatus(this.activity.works.get(this.activity.selectedIndex).getStatus() + 1);
                        break;
                }
                this.activity.workAdapter.notifyDataSetChanged();
                break;
            // Only "true" makes the work visible again, and in workMode it also sets the global
            // refreshing flag to false, the reverse of 1079.
            case 1078:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                int resumeFlag = -1;
                String resumeString = (String) message.obj;
                switch (resumeString) {
                    case "true":
                        resumeFlag = 0;
                        break;
                    case "false":
                        resumeFlag = 1;
                        break;
                }
                switch (resumeFlag) {
                    case 0:
                        this.activity.works.get(this.activity.selectedIndex).setVisible(true);
                        if (this.activity.workMode) {
                            GlobalState.setRefreshing(false);
                        }
                        break;
                }
                this.activity.workAdapter.notifyDataSetChanged();
                break;
            case 1079:
                if (this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                // "true" hides the work and, in workMode, sets the global refreshing flag to true;
                // "false" or any other text changes nothing, but the list is still refreshed.
                String stopString = (String) message.obj;
                switch (stopString) {
                    case "true":
                        this.activity.works.get(this.activity.selectedIndex).setVisible(false);
                        if (this.activity.workMode) {
                            GlobalState.setRefreshing(true);
                        }
                        break;
                    case "false":
                        break;
                }
                this.activity.workAdapter.notifyDataSetChanged();
                break;
            // Any other code only sets searchIdle back to true.
            default:
                this.activity.searchIdle = true;
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
