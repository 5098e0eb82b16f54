package com.cymezo.DuoLaiMeiFa;

public final class BuildConfig {
    public static final String versionName = "1.4.2";
    public static final String buildType = "release";
    public static final String buildTime = "2015-11-20T06:23Z";
    public static final int versionCode = 24;
    public static final boolean debug = false;
    public static final String applicationId = "com.cymezo.DuoLaiMeiFa";
    public static final String flavor = "YYbao";
}
