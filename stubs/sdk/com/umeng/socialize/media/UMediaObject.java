// Stand-in for Umeng social's UMediaObject (anything setShareMedia takes).
package com.umeng.socialize.media;

public interface UMediaObject {
}
