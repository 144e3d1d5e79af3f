/*
 * Keeps the one-time TTAdSdk initialisation and hands out its TTAdManager. The sInit flag guards
 * it: init may be called repeatedly but configures the SDK once, and get throws a RuntimeException
 * until init has run. ChannelApp.init must therefore come before any ad request.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solrara.util.XLog;

public class TTAdManagerHolder {
    /**
     * Set only after TTAdSdk.init returns, so an exception thrown there leaves it false and a
     * later init tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if( !sInit ) {
            throw new RuntimeException( "TTAdSdk is not init, please check." );
        }
        return TTAdSdk.getAdManager();
    }

    public static void init( Context context ) {
        doInit(context);
    }

    // 穿山甲广告sdk的初始化
    private static void doInit( Context context ) {
        if ( !sInit) {
            XLog.d( "穿山甲平台初始化，csj-version：" + TTAdSdk.getAdManager().getSDKVersion() );
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }
    }

    /**
     * Fixed settings: texture-view playback off, SDK notifications and lock-screen landing pages
     * on, debug off, single process.
     */
    private static TTAdConfig buildConfig(Context context) {

        Log.d( "csj", "new TTAdConfig" );
        return new TTAdConfig.Builder()
                .appId( "CSJ_APP_ID_PLACEHOLDER" )
                .useTextureView( false ) //是否使用TextureView控件播放视频
                .appName( "幸运消消消" )
                .titleBarTheme( 1 )
                .allowShowNotify( true ) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock( true ) //是否在锁屏场景支持展示广告落地页
                .debug( false ) //调试模式
                .directDownloadNetworkType( 4, 5 ) //允许直接下载的网络状态集合
                .supportMultiProcess( false )//是否支持多进程
                .build();
    }
}
