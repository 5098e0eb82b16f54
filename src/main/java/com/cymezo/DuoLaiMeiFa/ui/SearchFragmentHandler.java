/*
 * Applies messages to HairWorksFragment on the handler's thread. A 1073 message carries list text
 * for parseWorks. For 1001 and 1002, obj holds the failed request's what-code. For 1075, 1076,
 * 1078 and 1079, obj is a reply string that, when "true", updates the work at clickedPosition.
 * Every case except 1073 dismisses progressDialog if it is showing. The list replies and failures
 * set needsLoad back to true so another load can start.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class SearchFragmentHandler implements Handler.Callback {
    final HairWorksFragment fragment;

    /**
     * @param fragment HairWorksFragment
     */
    SearchFragmentHandler(HairWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 成功请求到发型列表
            case 1073:
                // needsLoad and the refresh spinner are reset before the reply is checked, so even
                // a "false" reply lets the next load start.
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.needsLoad = true;
                fragment.refreshLayout.setRefreshing(false);
                String result = (String) msg.obj;
                // The literal reply "false" is only logged, and works is left unchanged.
                if (!result.equals("false")) {
                    fragment.parseWorks(result);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    Log.e("requestError", "请求错误");
                }
                // Called after parseWorks, so the empty view reflects the updated works.
                fragment.refreshEmptyView();
                break;
            case 1001:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                fragment.refreshEmptyView();
                // Only a failed 1073 gets the failure display; other codes just close the dialog
                // and refresh the empty view.
                switch ((int) msg.obj) {
                    case 1073:
                        fragment.needsLoad = true;
                        fragment.refreshLayout.setRefreshing(false);
                        ImageUtils.showReusableToast(fragment.getActivity(), fragment.getString(R.string.load_fail_retry));
                        fragment.loadingText.setText(R.string.load_fail);
                        // Footer state 1 is set on failure here, while LoadMoreScrollListener2
                        // sets 0 when it starts a load.
                        fragment.adapter.setFooterState(1);
                        fragment.loadingAnimation.stop();
                        break;
                }
                break;
            case 1002:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                fragment.refreshEmptyView();
                switch ((int) msg.obj) {
                    // Same handling as 1001, except that the toast shows request_time_out instead
                    // of load_fail_retry.
                    case 1073:
                        fragment.needsLoad = true;
                        fragment.refreshLayout.setRefreshing(false);
                        ImageUtils.showReusableToast(fragment.getActivity(), fragment.getString(R.string.request_time_out));
                        fragment.loadingText.setText(R.string.load_fail);
                        fragment.loadingAnimation.stop();
                        fragment.adapter.setFooterState(1);
                        break;
                }
                break;
            // 成功点赞
            case 1075:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                switch ((String) msg.obj) {
                    case "true":
                        // The reply applies to works at clickedPosition, which must still index
                        // the same work when it arrives. enabled becomes true and status rises by
                        // one, e.g. 5 to 6. Any other reply changes nothing, but the adapter is
                        // still notified.
                        fragment.works.get(fragment.clickedPosition).setEnabled(true);
                        fragment.works.get(fragment.clickedPosition).setStatus(fragment.works.get(fragment.clickedPosition).getStatus() + 1);
                        break;
                }
                fragment.adapter.notifyDataSetChanged();
                break;
            // 取消点赞成功
            case 1076:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                switch ((String) msg.obj) {
                    case "true":
                        // Reverse of 1075: enabled becomes false and status drops by one, e.g. 6
                        // back to 5.
                        fragment.works.get(fragment.clickedPosition).setEnabled(false);
                        fragment.works.get(fragment.clickedPosition).setStatus(fragment.works.get(fragment.clickedPosition).getStatus() - 1);
                        break;
                }
                fragment.adapter.notifyDataSetChanged();
                break;
            case 1078:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                switch ((String) msg.obj) {
                    case "true":
                        // 1078 and 1079 set visible to true and false in the same way; replies
                        // other than "true" change nothing.
                        fragment.works.get(fragment.clickedPosition).setVisible(true);
                        break;
                }
                fragment.adapter.notifyDataSetChanged();
                break;
            case 1079:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                switch ((String) msg.obj) {
                    case "true":
                        fragment.works.get(fragment.clickedPosition).setVisible(false);
                        break;
                    case "false":
                        break;
                }
                fragment.adapter.notifyDataSetChanged();
                break;
            // 所有失败
            default:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                // Unlisted what-codes end here. Like 1001 and 1002, this refreshes the empty view,
                // but it shows no toast.
                fragment.refreshEmptyView();
                fragment.needsLoad = true;
                // Only stops the spinner if refreshing, and restores needsLoad so later requests can
                // go out.
                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.setRefreshing(false);
                }
                break;
        }
        return false;
    }
}
