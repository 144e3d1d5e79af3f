/*
 * Application subclass that, on creation, starts TalkingData with channel "csj" and initialises
 * TTAdSdk, which ChannelAction and SplashActivity need before any ad call.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.content.Context;
import android.util.Log;

import com.solrara.CommonApp;

public class ChannelApp extends CommonApp {

    @Override
    public void onCreate() {
        super.onCreate();
        init( this );
    }

    public static void init(Context context) {

        Log.d( "csj", "ChannelApp initcsj" );
        initTalkingData( context, ChannelConstants.CHANNEL_ID );

        TTAdManagerHolder.init(context);
    }
}
