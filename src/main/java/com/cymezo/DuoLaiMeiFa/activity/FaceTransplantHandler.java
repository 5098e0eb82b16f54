/*
 * Applies face-transplant progress and results to FaceTransplantActivity's views, and drops every
 * message until hairFeatures is set. Code 1058 and the default case set needsReload, which lets
 * FaceTransplantRunnable fetch features and submit detect tasks again on its next run.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class FaceTransplantHandler implements Handler.Callback {

	final FaceTransplantActivity activity;

	FaceTransplantHandler(FaceTransplantActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (activity.hairFeatures == null)
			return false;

		switch (msg.what) {
		case 1:

			activity.alive = true;
			// Shows the result thumbnail cropped from afterBitmap around cropOffset at thumbWidth
			// by thumbHeight, then allows clicks again.
			activity.afterImage.setImageBitmap(ImageUtils.cropAroundPoint(activity.afterBitmap, activity.cropOffset, new int[]{activity.thumbWidth, activity.thumbHeight}));
			activity.clickable = true;
			activity.loadingLayout.setVisibility(View.INVISIBLE);
			break;

		case 1058:
			// msg.obj must be a Boolean: true refreshes the results, false shows the no-network
			// warning instead.
			boolean send = (Boolean) msg.obj;
			activity.needsReload = true;
			if (send)
				activity.refreshResults();
			else {
				activity.warnText.setText(R.string.txt_warn_no_net_face_transplat);
				activity.warnButton.setText(R.string.btn_warn_no_net_face_transplat);
				activity.warnLayout.setVisibility(View.VISIBLE);
			}
			activity.loadingLayout.setVisibility(View.INVISIBLE);
			break;

		case 2:
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.tipsText.setText(R.string.loading_face_transplant);
			break;

		default:
			// Any other code is handled as a failure: it shows the no-network warning, allows
			// clicks and clears hasNoResult.
			activity.loadingLayout.setVisibility(View.INVISIBLE);
			activity.needsReload = true;
			activity.clickable = true;
			activity.warnText.setText(R.string.txt_warn_no_net_face_transplat);
			activity.warnButton.setText(R.string.btn_warn_no_net_face_transplat);
			activity.warnLayout.setVisibility(View.VISIBLE);
			activity.hasNoResult = false;
			break;
		}
		return false;
	}

}
