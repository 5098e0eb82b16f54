// Stand-in for Umeng analytics (MobclickAgent): records events locally, sends nothing; online config params
// come from system properties "umeng.config.<key>".
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final String PREFIX = "umeng.config.";
    /** Event ids passed to onEvent, in order. */
    public static final List<String> events = new ArrayList<>();
    private static UmengOnlineConfigureListener configListener;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        configListener = listener;
    }

    /** Hands the configured params (if any) to the listener. */
    public static void updateOnlineConfig(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith(PREFIX)) json.put(name.substring(PREFIX.length()), System.getProperty(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (configListener != null && json.length() > 0) configListener.onDataReceived(json);
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty(PREFIX + key, "");
    }
}
