/*
 * Configures an Umeng social share service, attaches content for each platform (WeChat chat,
 * WeChat Moments, QZone, QQ and Sina) and opens the share panel over the held Activity. Each
 * public share method rebuilds the service into the shareService field, sets its content, calls
 * openShare and then registers one of the listener classes with this helper. When a share
 * finishes, that listener shows a toast on activity, may call recordShareEvent for analytics, and
 * unregisters itself from whatever shareService holds at that moment. Missing text, titles, target
 * URLs and images come from string resources.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cymezo.DuoLaiMeiFa.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * The Activity hosts the share panel and is the context for every handler, image and string
 * lookup.
 */
public class ShareHelper {
	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Package-private so that the listener classes can show their Toasts on it.
	 */
	Activity activity;
	// 微信与QQ的 appId / appKey
	private static final String wxAppId = "YOUR_WEIXIN_APP_ID";
	/**
	 * The QQ pair is passed to both the QQ handler and the QZone handler.
	 */
	private static final String qqAppId = "YOUR_QQ_APP_ID";
	private static final String qqAppKey = "YOUR_QQ_APP_KEY";
	/**
	 * Passed with wxAppId to both WeChat handlers, the chat one and the Moments one.
	 */
	private static final String wxAppSecret = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * Replaced on every share call; the listeners read it back to unregister themselves, so a new
	 * share started before a callback changes which service they detach from.
	 */
	UMSocialService shareService;

	//分享哪些平台 （ 微信 朋友圈  QQ空间 微博 ）
	public UMSocialService buildDefaultShareService() {
		// All three builders request the service under the same descriptor string and add the same
		// four handlers.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 参数1为当前Activity，参数2为开发者在微信开放平台审核通过的appId，参数3为开发者在微信开放平台审核通过的appSecret
		UMWXHandler wxHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		// The second WeChat handler is switched to Moments, so chat and Moments appear as separate
		// entries.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY
		UMQQSsoHandler qqShare = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
		qqShare.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qZoneSsoHandler.addToSocialSDK();
		// The panel lists WeChat, Moments, QZone and Sina; QQ has a handler but is not offered
		// here.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		return mController;
	}

	/**
	 * Same configuration as buildDefaultShareService; shareTextWithImage uses it.
	 */
	public UMSocialService buildSecondaryShareService() {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 参数1为当前Activity，参数2为开发者在微信开放平台审核通过的appId，参数3为开发者在微信开放平台审核通过的appSecret
		UMWXHandler wxHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY
		UMQQSsoHandler qqShare = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
		qqShare.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qZoneSsoHandler.addToSocialSDK();
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
		return mController;
	}

	/**
	 * Differs from the other two builders only in listing QQ instead of QZone on the panel;
	 * shareBitmap uses it so that the bitmap can go to QQ friends.
	 */
	public UMSocialService buildQqShareService() {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 参数1为当前Activity，参数2为开发者在微信开放平台审核通过的appId，参数3为开发者在微信开放平台审核通过的appSecret
		UMWXHandler wxHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxAppId, wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY
		UMQQSsoHandler qqShare = new UMQQSsoHandler(activity, qqAppId, qqAppKey);
		qqShare.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qqAppId, qqAppKey);
		qZoneSsoHandler.addToSocialSDK();
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		return mController;
	}

	//分享图片和文字
	public void shareImageAndText(String content, String imageUrl) {
		// Rebuilt on every call and stored in shareService, which the listener later unregisters
		// from.
		shareService = buildDefaultShareService();
		// Only null falls back to the resource text; an empty string is shared as it is.
		if (content == null) {
			content = activity.getApplicationContext().getString(R.string.umshare_hairs_content);
		}
		// The target URL and title always come from the hairs resources, whatever content is
		// passed.
		String targetUrl = activity.getApplicationContext().getString(R.string.umshare_hairs_TargetUrl);
		String title = activity.getApplicationContext().getString(R.string.umshare_hairs_Title);
		// imageUrl is handed to UMImage as a string, and this one image object backs the content
		// of every platform.
		UMImage shareImage = new UMImage(activity, imageUrl);

		// 设置微信好友
		WeiXinShareContent weixinContent = new WeiXinShareContent(shareImage);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setTitle(title);
		shareService.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(shareImage);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		circleMedia.setTargetUrl(targetUrl);
		shareService.setShareMedia(circleMedia);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent(shareImage);
		qzone.setShareContent(content);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		shareService.setShareMedia(qzone);
		// 设置QQ好友分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(targetUrl);
		// Built empty, then given the same text, title, URL and image as the other platforms.
		qqShareContent.setShareImage(shareImage);
		shareService.setShareMedia(qqShareContent);

		// 设置sina分享内容
		shareService.setShareContent(content + targetUrl);
		// 设置分享图片
		shareService.setShareMedia(shareImage);
		// 设置renren分享内容
		shareService.setAppWebSite(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
		// 打开分享面板
		shareService.openShare(activity, false);

		// 回调
		shareService.registerListener(new ShareImageListener(this));

	}

	//分享朋友
	public void shareToFriend() {
		// Takes no arguments: the text, target URL, title and image path all come from the
		// tofriend resources.
		shareService = buildDefaultShareService();

		String shareContent = activity.getApplicationContext().getString(R.string.umshare_tofriend_ShareContent);
		String targetUrl = activity.getApplicationContext().getString(R.string.umshare_tofriend_TargetUrl);
		String title = activity.getApplicationContext().getString(R.string.umshare_tofriend_Title);
		String imagePath = activity.getApplicationContext().getString(R.string.umshare_tofriend_imgurl);
		UMImage shareImage = new UMImage(activity, imagePath);

		// 设置微信好友
		WeiXinShareContent weixinContent = new WeiXinShareContent(shareImage);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setTitle(title);
		shareService.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(shareImage);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(targetUrl);
		shareService.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent(shareImage);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		shareService.setShareMedia(qzone);
		// 设置QQ好友分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(targetUrl);
		qqShareContent.setShareImage(shareImage);
		shareService.setShareMedia(qqShareContent);

		// 设置sina分享内容
		shareService.setShareContent(shareContent + targetUrl);
		// 设置分享图片
		shareService.setShareMedia(shareImage);
		// 设置renren分享内容
		shareService.setAppWebSite(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
		// 打开分享面板
		shareService.openShare(activity, false);

		// ShareFriendListener only shows a toast and unregisters, so this path records no
		// analytics event.
		shareService.registerListener(new ShareFriendListener(this));
	}

	//分享邀请码（给定的文字，邀请好友的标题和图片）
	public void shareInvitationCode(String content) {
		// The title and image come from the tofriend resources and the text from the caller;
		// shareTextWithImage then picks the target URL, and for null text the fallback text, from
		// the hairs resources.
		shareTextWithImage(activity.getApplicationContext().getString(R.string.umshare_tofriend_Title), content,
				activity.getApplicationContext().getString(R.string.umshare_tofriend_imgurl));
	}

	//分享文字和图片
	public void shareTextWithImage(String title, String content,
				String imagePath) {
			// Uses the secondary builder, whose panel offers WeChat, Moments, QZone and Sina.
			shareService = buildSecondaryShareService();
			// The fallback here is umshare_hairs_content2, not the umshare_hairs_content that
			// shareImageAndText uses.
			if (content == null) {
				content = activity.getApplicationContext().getString(R.string.umshare_hairs_content2);
			}
			String targetUrl = activity.getApplicationContext().getString(R.string.umshare_hairs_TargetUrl);
			UMImage shareImage = new UMImage(activity, imagePath);
			// Only WeChat, Moments and QZone get their own content; no QQ content is set, and QQ
			// is not on this panel.
			WeiXinShareContent weixinContent = new WeiXinShareContent(shareImage);
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setTitle(title);
			shareService.setShareMedia(weixinContent);

			// 设置微信朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent(shareImage);
			circleMedia.setTitle(title);
			circleMedia.setShareContent(content);
			circleMedia.setTargetUrl(targetUrl);
			shareService.setShareMedia(circleMedia);
			// 设置QQ空间分享内容
			QZoneShareContent qzone = new QZoneShareContent(shareImage);
			qzone.setShareContent(content);
			qzone.setTargetUrl(targetUrl);
			qzone.setTitle(title);
			shareService.setShareMedia(qzone);

			// 设置sina分享内容
			shareService.setShareContent(content + targetUrl);
			// 设置分享图片
			shareService.setShareMedia(shareImage);
			// 设置renren分享内容
			shareService.setAppWebSite(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
			// 打开分享面板
			shareService.openShare(activity, false);

			// 回调
			shareService.registerListener(new ShareTextListener(this));

		}
		//分享bitmap
	public void shareBitmap(Bitmap bitmap) {
			// The QQ builder is used so that QQ friends appear on the panel.
			shareService = buildQqShareService();
			// The image wraps the in-memory Bitmap instead of a path or URL.
			UMImage shareImage = new UMImage(activity, bitmap);
			// 设置微信分享的内容
			WeiXinShareContent weixinContent = new WeiXinShareContent(shareImage);
			shareService.setShareMedia(weixinContent);
			// 设置微信朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent(shareImage);
			shareService.setShareMedia(circleMedia);
			// 设置QQ空间分享内容
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareImage(shareImage);
			shareService.setShareMedia(qzone);
			// 设置QQ好友分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareImage(shareImage);
			shareService.setShareMedia(qqShareContent);
			// 设置sina分享内容
			shareService.setShareContent("");
			// 设置分享图片
			shareService.setShareMedia(shareImage);
			// 设置renren分享内容
			shareService.setAppWebSite(SHARE_MEDIA.RENREN, "http://www.umeng.com/social");
			// 打开分享面板
			shareService.openShare(activity, false);

			// 回调
			shareService.registerListener(new ShareBitmapListener(this));
		}
		//统计分享
		void recordShareEvent(String platformName) {
			// platformName is the platform's toString() and must be non-null. Matching ignores case,
			// so WEIXIN matches "weixin". Names outside these six record no event.
			if (platformName.equalsIgnoreCase("sina"))
				MobclickAgent.onEvent(activity.getApplicationContext(), "ShareSina");
			else if (platformName.equalsIgnoreCase("qzone"))
				MobclickAgent.onEvent(this.activity.getApplicationContext(), "ShareQzone");
			else if (platformName.equalsIgnoreCase("facebook"))
				MobclickAgent.onEvent(this.activity.getApplicationContext(), "ShareFaceBook");
			else if (platformName.equalsIgnoreCase("twitter"))
				MobclickAgent.onEvent(this.activity.getApplicationContext(), "ShareTwitter");
			else if (platformName.equalsIgnoreCase("weixin"))
				MobclickAgent.onEvent(this.activity.getApplicationContext(), "ShareWeixin");
			else if (platformName.equalsIgnoreCase("circle"))
				MobclickAgent.onEvent(this.activity.getApplicationContext(), "ShareCircle");
		}
}
