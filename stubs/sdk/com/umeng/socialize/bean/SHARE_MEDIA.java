// Stand-in for Umeng social's SHARE_MEDIA (platforms; toString gives the lower-case name).
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, RENREN;

    @Override
    public String toString() { return name().toLowerCase(Locale.US); }
}
