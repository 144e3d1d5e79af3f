/*
 * Starts TalkingData's TCAgent with the fixed app id and the given channel.
 */
package com.solrara;

import android.app.Application;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class CommonApp extends Application {

    private static final String TD_APP_ID = "TD_APP_ID_PLACEHOLDER";

    public static void initTalkingData(Context context, String channel) {
        TCAgent.init(context, TD_APP_ID, channel);
    }
}
