/*
 * Stand-in for the ad service SDK's entry point: the real SDK talks to the ad service, which
 * can't be had here. It keeps the config and hands out one manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static final TTAdManager sManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return sManager;
    }

    public static void init(Context context, TTAdConfig config) {
        Log.d(TAG, "init appId=" + config.getAppId() + " appName=" + config.getAppName());
    }
}
