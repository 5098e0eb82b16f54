// Stand-in for Umeng social's UMSsoHandler (a platform's SSO hook; nothing to register or hand back).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void addToSocialSDK() {}

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
