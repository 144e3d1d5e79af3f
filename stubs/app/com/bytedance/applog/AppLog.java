/*
 * Stand-in for the Ocean Engine conversion SDK, whose service can't be had here: it logs what
 * it is handed under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void init(Context context, InitConfig config) {
        Log.d("AppLog", "init appId=" + config.mAppId + " channel=" + config.mChannel);
    }
}
