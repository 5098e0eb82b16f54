/*
 * save is the only method: it puts the three values under fixed keys in one editor of the private
 * "com_weibo_sdk_android" file and commits them with a single apply.
 */
package com.cymezo.DuoLaiMeiFa.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token (uid, token, expiry time) in shared preferences.
 */
public class WeiboSessionStore {

    private static final String PREFS_NAME = "com_weibo_sdk_android";

    public static void save(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no result to check.
        editor.apply();
    }
}
