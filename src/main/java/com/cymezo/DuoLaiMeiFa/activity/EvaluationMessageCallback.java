/*
 * Routes the EvaluationActivity handler's replies from uploading a review or fetching order
 * details. Each message hides the loading layout, shows a toast, sends the user to login, or fills
 * the order view. After a successful upload with more than one photo, it shows the coupon dialog,
 * whose finish button closes the page. Otherwise it closes the page right away.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

/**
 * 上传评论时的Callback
 */
class EvaluationMessageCallback implements Handler.Callback {
	
	final EvaluationActivity activity;
	
	EvaluationMessageCallback(EvaluationActivity ea) {
		activity = ea;
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Both codes fall through to the same branch, opening LoginActivity on top of the
			// current page.
			case 1045 :
			case 1033 :	//登录信息已过期
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				ImageUtils.showToast(activity, "您的信息已过期，请重新登录。");
				break;
			
			case 1002 :
				activity.loadingLayout.setVisibility(View.GONE);
				ImageUtils.showToast(activity.context, "");
				break;
			
			case 1051 :	//上传评论成功
				if ((Boolean)msg.obj) {
					activity.loadingLayout.setVisibility(View.GONE);
					ImageUtils.showToast(activity.context, "");
					//回到上一个页面，并设置为OK状态
					if (activity.photoPaths.size() > 1) {	//若图片多于一张
						activity.showCouponDialog("恭喜您获得了一张晒单晒单现金券，去“我的现金券”看看吧", "");
						activity.couponDialog.show();
					} else {
						Intent addOK = new Intent();
						// Result code 5 with an empty intent tells the caller the review was
						// added; FinishClickListener uses the same code.
						activity.setResult(5, addOK);
						activity.finish();
					}
				} else {
					activity.loadingLayout.setVisibility(View.GONE);
					ImageUtils.showToast(activity.context, "");
				}
				break;
			
			case 1025 ://返回订单详情
				if ((Boolean)msg.obj) {
					// On success the order detail is read from WorkItem.getCurrent() before
					// fillOrderDetail draws it.
					activity.orderDetail = WorkItem.getCurrent();
					activity.fillOrderDetail();
				} else
					ImageUtils.showToast(activity.context, "请求数据出错");
				break;
				
			default :
				// Any code not listed above hides the loading layout and shows a generic error
				// toast.
				activity.loadingLayout.setVisibility(View.GONE);
				ImageUtils.showToast(activity.context, "遇到未知错误！");
				break;
		}
		
		return false;
	}
	
}
