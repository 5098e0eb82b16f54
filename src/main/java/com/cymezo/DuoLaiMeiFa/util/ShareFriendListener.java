/*
 * Shows a success or failure toast for a share started by ShareHelper.shareToFriend, then
 * unregisters itself; it records no analytics event.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareFriendListener implements SocializeListeners.SnsPostListener {
	final ShareHelper shareHelper;

	ShareFriendListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		String message = "";
		// Only 200 counts as success; every other code takes the failure branch, and -101 adds the
		// not-authorized note.
		if (eCode == 200) {
			message = "分享成功.";
			Toast.makeText(shareHelper.activity, message, Toast.LENGTH_SHORT).show();
			shareHelper.shareService.unregisterListener(this);
		} else {
			if (eCode == -101) {
				message = "没有授权";
			}
			Toast.makeText(shareHelper.activity, "分享失败" + message, Toast.LENGTH_SHORT).show();
			shareHelper.shareService.unregisterListener(this);
		}
	}
}
