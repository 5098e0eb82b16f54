// Stand-in for Umeng social's QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
    public QQShareContent() {}

    public QQShareContent(UMImage image) { super(image); }
}
