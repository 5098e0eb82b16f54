// Stand-in for Umeng social's UMSocialService. Nothing is sent anywhere: openShare() reports, on the main
// looper, a successful share (200) on the panel's first platform to the registered listeners. Sign-in
// (doOauthVerify/getPlatformInfo) answers with the identity from system properties
// "umeng.login.<qq|weixin>.uid", ".name" and ".token" (defaults to the uid), or a cancel (-101 for the info)
// when the uid is unset.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public SocializeConfig getConfig() { return config; }
    public void setShareContent(String content) {}
    public void setShareMedia(UMediaObject media) {}
    public void setAppWebSite(SHARE_MEDIA platform, String url) {}
    public void registerListener(SocializeListeners.SnsPostListener listener) { listeners.add(listener); }
    public void unregisterListener(SocializeListeners.SnsPostListener listener) { listeners.remove(listener); }

    /**
     * Unlike Umeng's share panel, no screen opens and nothing is sent. Each registered listener
     * gets onStart and then code 200 for the first configured platform, posted to the main looper.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        main.post(new Runnable() {
            @Override public void run() {
                for (SocializeListeners.SnsPostListener l : new ArrayList<>(listeners)) {
                    l.onStart();
                    l.onComplete(config.getPlatforms()[0], 200, null);
                }
            }
        });
    }

    private static String login(SHARE_MEDIA platform, String key) {
        return System.getProperty("umeng.login." + platform + "." + key);
    }

    /**
     * Umeng opens the platform's own sign-in here. This stub answers from system properties
     * instead: an unset uid gives onCancel, and onError is never called.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onStart(platform);
                String uid = login(platform, "uid");
                if (uid == null) {
                    listener.onCancel(platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uid);
                value.putString("openid", uid);
                value.putString("access_token", System.getProperty("umeng.login." + platform + ".token", uid));
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onStart();
                String uid = login(platform, "uid");
                if (uid == null) {
                    listener.onComplete(-101, null);
                    return;
                }
                Map<String, Object> info = new HashMap<>();
                info.put("uid", uid);
                info.put("openid", uid);
                info.put("screen_name", login(platform, "name"));
                info.put("nickname", login(platform, "name"));
                info.put("profile_image_url", "");
                info.put("headimgurl", "");
                listener.onComplete(200, info);
            }
        });
    }

    /**
     * Always reports 200, whatever the platform, and clears no stored sign-in.
     */
    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onStart();
                listener.onComplete(200, null);
            }
        });
    }
}
