/*
 * Stand-in for the HotCloud (Reyun) tracking SDK, whose service can't be had here: it logs what
 * it is handed under the tag "Tracking".
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Application app, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "login " + accountId);
    }

    public static void setAdShow(String platform, String adId, String result) {
        Log.d(TAG, "adShow " + platform + " " + adId + " " + result);
    }

    public static void setAdClick(String platform, String adId) {
        Log.d(TAG, "adClick " + platform + " " + adId);
    }
}
