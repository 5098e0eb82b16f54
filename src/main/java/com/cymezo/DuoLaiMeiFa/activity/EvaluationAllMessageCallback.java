/*
 * Handles the result of a paged review load for EvaluationAllActivity. On success it takes the
 * current page from GlobalState, picking shop or item reviews by queryType, and advances the
 * offset. It then appends the page to the shared evaluations list and hands that list to the
 * adapter. On failure, or for any other message, it shows the loading layout as a retry prompt.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.util.ArrayList;

/**
 * 评论列表用的MessageCallback
 */
class EvaluationAllMessageCallback implements Handler.Callback {
	
	final EvaluationAllActivity activity;
	
	EvaluationAllMessageCallback(EvaluationAllActivity eaa) {
		activity = eaa;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1050 :	//获取评论列表完毕
				activity.needsLoad = true;	//允许显示尾部进度条
				boolean success = (Boolean)msg.obj;
				activity.loadingLayout.setVisibility(View.GONE);
				if (success) {	//加载成功
					ArrayList<EvaluationItem> data = new ArrayList<EvaluationItem>();
					// A queryType other than 0 or 1 leaves data empty, which the page-size check
					// below treats as the last page.
					if (activity.queryType == 0)
						data = GlobalState.getShopReviews();
					else if (activity.queryType == 1)
						data = GlobalState.getItemReviews();
					
					activity.offset += data.size();
					activity.evaluations.addAll(data);
					// With pageSize 10 and 7 reviews returned, offset grows by 7, hasMore becomes
					// false and a null entry is appended for the adapter to recognise as the end.
					if (data.size() < activity.pageSize) {	//若是最后一页
						activity.hasMore = false;
						activity.evaluations.add(null); //添加结束标志
					} else
						activity.hasMore = true;
					activity.adapter.setData(activity.evaluations);
				} else {	//网络异常
					ImageUtils.showReusableToastWithDuration(activity.context, "", Toast.LENGTH_SHORT);
					activity.loadingLayout.setVisibility(View.VISIBLE);
					activity.loadingText.setText(R.string.my_request_rong_tips_1);
					// retryPending and the stopped animation leave the loading area showing the
					// retry text instead of a spinner.
					activity.retryPending = true;
		            activity.loadingAnim.stop();
				}
				break;
			default :
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.loadingText.setText(R.string.my_request_rong_tips_1);
				activity.retryPending = true;
	            activity.loadingAnim.stop();
				break;
		}
		
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
