// Stand-in for Umeng social's UMServiceFactory (a new service per call).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) { return new UMSocialService(); }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) { return new UMSocialService(); }
}
