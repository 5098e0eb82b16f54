// Stand-in for Umeng social's CircleShareContent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class CircleShareContent extends BaseShareContent {
    /**
     * The image is dropped by the stub's BaseShareContent, unlike Umeng's.
     */
    public CircleShareContent(UMImage image) { super(image); }
}
