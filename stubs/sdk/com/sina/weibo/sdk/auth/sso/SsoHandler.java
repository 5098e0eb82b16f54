// Stand-in for the Weibo SDK's SsoHandler: authorize() posts on the main looper the identity given by system
// properties "weibo.uid" / "weibo.token" (valid for a day), or onCancel() when they are unset.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {}

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("weibo.uid");
        final String token = System.getProperty("weibo.token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (uid == null || token == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token);
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
