// Stand-in for Umeng social's BaseShareContent (text, title, link and image of one platform's share).
package com.umeng.socialize.media;

public class BaseShareContent implements UMediaObject {
    public BaseShareContent() {}

    public BaseShareContent(UMImage image) {}

    public void setShareContent(String text) {}
    public void setTitle(String title) {}
    public void setTargetUrl(String url) {}
    public void setShareImage(UMImage image) {}
}
