/*
 * Wraps one Umeng social service for an activity. The login methods start the platform's OAuth
 * flow. On completion the token and uid from the result Bundle go to ThirdPartyLoginTask on the
 * application executor. An error or cancel posts 1023 with false straight to the handler. The
 * delete methods remove a platform's stored authorization.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.network.ThirdPartyLoginTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * QQ and WeChat sign-in through Umeng: the platform's uid and token are sent to the server by
 * ThirdPartyLoginTask, which answers 1023 to the given handler.
 */
public class SocialLoginManager {

	private Activity activity;
	/**
	 * Obtained once per manager under the name com.umeng.login. Both login and authorization
	 * removal use it.
	 */
	private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.login");

	public SocialLoginManager(Activity activity) {
		this.activity = activity;
	}

	public void loginQq(Handler handler) {
		login(SHARE_MEDIA.QQ, "qq", handler);
	}

	public void loginWeixin(Handler handler) {
		login(SHARE_MEDIA.WEIXIN, "wechat", handler);
	}

	public void deleteQqOauth() {
		service.deleteOauth(activity, SHARE_MEDIA.QQ, new OauthDeletedListener());
	}

	public void deleteWeixinOauth() {
		service.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new OauthDeletedListener());
	}

	private void login(SHARE_MEDIA platform, final String site, final Handler handler) {
		service.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The network request runs on the shared executor, not in this callback. A key
				// missing from the Bundle reaches the task as null.
				MyApplication.getExecutor().execute(new ThirdPartyLoginTask(handler, site,
						value.getString("access_token"), value.getString("uid"), activity));
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				// Error and cancel post the same false, so the receiver cannot tell them apart.
				handler.obtainMessage(1023, false).sendToTarget();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				handler.obtainMessage(1023, false).sendToTarget();
			}
		});
	}

	private static class OauthDeletedListener implements SocializeListeners.SocializeClientListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, SocializeEntity entity) {
		}
	}
}
