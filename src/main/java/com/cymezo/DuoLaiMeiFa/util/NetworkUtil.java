/*
 * Decides connectivity from the active network only: the result is true when that network is
 * connected and is Wi-Fi or mobile data.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
  public static boolean isNetworkAvailable(Activity activity) {
    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
    ConnectivityManager connectivityManager = (ConnectivityManager) activity
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    // 获取网络连接管理的对象
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();

    boolean networkAvailable = false;
    // A null info means there is no active network; a connected network of any other type, such as
    // Ethernet, still yields false.
    if (info != null && info.isConnected()) {
      final boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
      final boolean isMobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
      networkAvailable = isWifi || isMobile;
    }
    return networkAvailable;

  }

}
