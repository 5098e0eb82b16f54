// Stand-in for Umeng social's SocializeConfig: the platforms of the share panel; no SSO hand-off is pending.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN };

    public void setPlatforms(SHARE_MEDIA... platforms) { this.platforms = platforms; }
    public SHARE_MEDIA[] getPlatforms() { return platforms; }
    public UMSsoHandler getSsoHandler(int requestCode) { return null; }
}
