/*
 * Runs the game's main screen. After the engine's setup, it lays a full-size RelativeLayout over
 * the game for ChannelAction, starts Communication, and hands resume, pause and back to
 * ChannelAction. callJavaMethod is the script's way in. Getters answer at once, and the other
 * listed commands also run on the caller's thread and answer "". Every remaining code is posted
 * through CommonAction.mContext.runOnUiThread and also answers "" straight away, so its outcome
 * can only reach the game through later callbacks. CommonAction.mContext must be non-null before
 * the device-id, vibrate or posted commands are called.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrara.CommonAction;
import com.solrara.Communication;
import com.solrara.util.PackageUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Main screen: the game view with the ad container laid over it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        RelativeLayout container = new RelativeLayout( this );
        // addContentView places the container above the engine's view instead of replacing it.
        addContentView( container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        ChannelAction.getInstance().initWithActivity( this, container );

        new Communication().init( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelAction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelAction.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; ChannelAction.onQuit
        // decides what happens.
        ChannelAction.getInstance().onQuit( this );
    }

    /**
     * Called by the game's script through the engine's reflection bridge with a Communication.CMD_
     * code. Getters answer their value, every other command answers "".
     */
    public static String callJavaMethod( final int cmd, final String data ) {
        ChannelAction action = ChannelAction.getInstance();
        switch ( cmd ) {
            case Communication.CMD_LOGIN:
                action.platformLogin();
                break;
            case Communication.CMD_GET_VERSION:
                return BuildConfig.VERSION_NAME;
            case Communication.CMD_TALKINGDATA:
                action.talkingData( data );
                break;
            case Communication.CMD_ISVIDEOREADY:
                // Booleans are answered as the text "true" or "false".
                return String.valueOf( action.isVideoReady() );
            case Communication.CMD_GET_SHOWVIDEO:
                return String.valueOf( ChannelConstants.SHOW_VIDEO );
            case Communication.CMD_GET_USER_INFO:
                return action.getUserInfo();
            case Communication.CMD_SHARE:
                action.share();
                break;
            case Communication.CMD_RESTART:
                action.restartGame();
                break;
            case Communication.CMD_GET_IMEI:
                return PackageUtil.getTerminalSign2( CommonAction.mContext );
            case Communication.CMD_VIBRATE:
                Vibrator vibrator = (Vibrator) CommonAction.mContext.getSystemService( Context.VIBRATOR_SERVICE );
                // The data is a duration in milliseconds: "300" vibrates for 300 ms. Non-numeric
                // data throws NumberFormatException back to the caller.
                vibrator.vibrate( Long.parseLong( data ) );
                break;
            case Communication.CMD_UMENG_CUSTOM_EVENT:
                action.umengHitCustomEvent( data );
                break;
            case Communication.CMD_UMENG_ACTIVITY:
                action.umengHitActivity( data );
                break;
            case Communication.CMD_UMENG_LEVEL:
                action.umengHitLevel( data );
                break;
            case Communication.CMD_USER_REGISTER:
                action.userRegister( data );
                break;
            case Communication.CMD_USER_LOGIN:
                action.userLogin( data );
                break;
            default:
                // Ads and the WeChat login touch views, so they run on the UI thread.
                CommonAction.mContext.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        callOnUiThread( cmd, data );
                    }
                } );
                break;
        }
        return "";
    }

    private static void callOnUiThread( int cmd, String data ) {
        ChannelAction action = ChannelAction.getInstance();
        // A code that matches none of these cases is ignored.
        switch ( cmd ) {
            case Communication.CMD_BANNERCONTROL:
                action.bannerControl( data );
                break;
            case Communication.CMD_VIDEOCONTROL:
                action.videoControl( data );
                break;
            case Communication.CMD_INTERSTITIAL:
                action.showInterstitial();
                break;
            case Communication.CMD_LOGIN_WX:
                action.loginWX();
                break;
            case Communication.CMD_EXPRESSCONTROL:
                action.expressControl( data );
                break;
            case Communication.CMD_FULL_VIDEO_SHOW:
                action.fullvideoControl( data );
                break;
        }
    }
}
