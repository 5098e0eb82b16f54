// Stand-in for Umeng update's UmengUpdateAgent: every check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {}
    public static void setUpdateListener(UmengUpdateListener updateListener) { listener = updateListener; }
    public static void showUpdateDialog(Context context, UpdateResponse response) {}

    public static void update(Context context) { forceUpdate(context); }

    /**
     * Unlike Umeng, no server is asked: a set listener always gets status 1.
     */
    public static void forceUpdate(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { l.onUpdateReturned(1, null); }
        });
    }
}
