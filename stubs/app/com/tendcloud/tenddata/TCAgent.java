/*
 * Stand-in for the TalkingData analytics SDK, whose service can't be had here: it logs what it
 * is handed under the tag "TCAgent".
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init appId=" + appId + " channel=" + channelId);
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " label=" + label);
    }
}
