/*
 * Reports the outcome of a ShareHelper.shareBitmap share to the user and to analytics, then
 * detaches itself from the helper's share service.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareBitmapListener implements SocializeListeners.SnsPostListener {
	final ShareHelper shareHelper;

	ShareBitmapListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		// Logged before the code is checked, so failed and unauthorized attempts are counted as
		// well as successful ones.
		shareHelper.recordShareEvent(platform.toString());
		String message = "";
		if (eCode == 200) {
			message = "分享成功.";
			Toast.makeText(shareHelper.activity, message, Toast.LENGTH_SHORT).show();
			shareHelper.shareService.unregisterListener(this);
		} else {
			// -101 appends the not-authorized note; any other code besides 200 shows only the bare
			// failure toast.
			if (eCode == -101) {
				message = "没有授权";
			}
			Toast.makeText(shareHelper.activity, "分享失败" + message, Toast.LENGTH_SHORT).show();
			shareHelper.shareService.unregisterListener(this);
		}
	}
}
