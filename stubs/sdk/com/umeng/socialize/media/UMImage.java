// Stand-in for Umeng social's UMImage (an image to share, by URL/path or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
    public UMImage(Context context, String url) {}

    public UMImage(Context context, Bitmap bitmap) {}
}
