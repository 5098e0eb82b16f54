// Stand-in for Umeng social's QZoneShareContent.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
    public QZoneShareContent() {}

    public QZoneShareContent(UMImage image) { super(image); }
}
