/*
 * Bridges the game's script layer to Android SDKs. It is a lazily created singleton that, once
 * initWithActivity has run, holds the activity context and a WeChat IWXAPI handle. It routes the
 * base CommonAction hooks to the ad managers, WeChat login and image sharing, and the Umeng and
 * HotCloud trackers. Ad commands arrive as "action_adId" strings, split on the underscore, and are
 * acted on only when phone-state and external-storage permissions are both granted. User data is
 * read as JSON from the "responseInfo" key of the "userInfo" preferences, both for getUserInfo and
 * for the openid of share requests.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.solrara.CommonAction;
import com.solrara.Communication;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;
import com.solrara.xingyunxiaoxiaoxiao.ocean.OceanManager;
import com.solrara.xingyunxiaoxiaoxiao.umeng.UmengManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAction extends CommonAction {
    /**
     * Created on the first getInstance call and reused afterwards; initWithActivity must run on it
     * before loginWX, share, getUserInfo or restartGame, which all rely on mContex or api.
     */
    private static ChannelAction instance = null;
    /**
     * Set in initWithActivity and used for WeChat registration, preferences and restart,
     * separately from the inherited static mContext that the permission checks and toasts use.
     */
    private Context mContex;

    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Created and registered in regToWx; null until initWithActivity has run.
     */
    private IWXAPI api;

    private TTAdNative mTTAdNative;

    /**
     * Time of the last back press that only showed the exit toast; it is 0 until then, so the
     * first press always toasts.
     */
    private long clickBackTime;
    /**
     * Scene sent with every share request; it starts as the WeChat chat-session scene and nothing
     * here changes it.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    public static ChannelAction getInstance() {
        if ( null == instance ) {
            instance = new ChannelAction();
        }
        return instance;
    }

    /**
     * Order matters: super runs first, mContex is set before regToWx needs it, and
     * TTAdManagerHolder.get() throws unless ChannelApp.init has already initialised the ad SDK.
     * All six ad managers receive the same container.
     */
    public void initWithActivity( Activity context, RelativeLayout container ) {
        super.initWithActivity( context, container );
        mContex = context;
        // 请求所需权限
        TTAdManagerHolder.get().requestPermissionIfNecessary( context );

        // 热云
        HotCloudManager.getInstance().init( context.getApplication(  ) );

        // 友盟初始化
        UmengManager.getInstance().init( context );

        // 海洋
        OceanManager.getInstance().init(context);

        // 广告
        Log.d( "csj", "各个广告init" );
        ADBannerManager.getInstance().init( context, container );
        ADExpressManager.getInstance().init( context, container );
        ADExpressBannerManager.getInstance().init( context, container );
        ADVideoManager.getInstance().init( context, container );
        ADFullVideoManager.getInstance().init( context, container );
        ADInterstitialManager.getInstance().init( context, container );

        // 微信登录
        regToWx();
    }

    /**
     * Static, so it can be called without the singleton; it only relays the lifecycle event to
     * UmengManager, as onPause below does.
     */
    public static void onResume() {
        UmengManager.getInstance().onResume();
    }

    public static void onPause() {
        UmengManager.getInstance().onPause();
    }

    /**
     * Runs the base login, then notifies the script side through callJSLogin.
     */
    public void platformLogin() {
        super.platformLogin();

        callJSLogin();
    }

    public void callJSLogin() {
        super.callJSLogin();

        // Sends the channel id "csj" as the payload of the JS method CJSM_LOGIN.
        Communication.callJsMethod( Communication.CJSM_LOGIN, ChannelConstants.CHANNEL_ID );
    }

    /**
     * Double press to exit: a press within 2000 ms of the recorded one finishes the activity,
     * otherwise the time is recorded and a toast asks for a second press. Example: presses at
     * 10000 and 11500 ms finish; at 10000 and 12500 ms the second press only moves the recorded
     * time to 12500.
     */
    public void onQuit( Activity context ) {
        XLog.d( "点击退出" );
        if( System.currentTimeMillis() - clickBackTime < 2000 ) {
            context.finish();
        } else {
            clickBackTime = System.currentTimeMillis();
            Toast.makeText( mContext, "再次点击退出程序", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * True only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted. It gates every
     * ad call below.
     */
    private static boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Expects "action_adId"; splitting "show_123" gives ["show","123"], and input with no
     * underscore throws ArrayIndexOutOfBoundsException when index 1 is read for the log. "show"
     * and "reflush" both show the banner for the id, "hide" hides all three banner kinds, and any
     * other action is ignored.
     */
    public void bannerControl( String str ) {

        String[] strInfos = str.split( "\\_" );

        super.bannerControl( strInfos[0] );

        Log.d( "csj", "bannerControl " + strInfos[0] + " ---- " + strInfos[1] );

        if( hasNecessaryPMSGranted() ) {
            switch ( strInfos[0] ) {
                case "show":
                case "reflush":
                    ADBannerManager.getInstance().showBanner( strInfos[1] );
                    break;

                case "hide":
                    ADBannerManager.getInstance().hideBanner();
                    ADExpressManager.getInstance().hideBanner();
                    ADExpressBannerManager.getInstance().hideBanner();
                    break;
            }
        }
    }

    /**
     * Same "action_adId" format as bannerControl, but index 1 is read first, before the base hook
     * runs. The id 945462982 goes to ADExpressBannerManager and every other id to
     * ADExpressManager; "hide" clears all three banner managers.
     */
    public void expressControl( String str ) {
        String[] strInfos = str.split( "\\_" );
        String adId = strInfos[1];

        super.bannerControl( strInfos[0] );

        Log.d( "csj", "expressControl " + strInfos[0] + " ---- " + adId );
        if( hasNecessaryPMSGranted() ) {
            switch ( strInfos[0] ) {
                case "show":
                case "reflush":
                    if( adId.equals( "945462982" ) ) {
                        ADExpressBannerManager.getInstance().showBanner( adId );
                    } else {
                        ADExpressManager.getInstance().showBanner( adId );
                    }
                    break;

                case "hide":
                    ADBannerManager.getInstance().hideBanner();
                    ADExpressManager.getInstance().hideBanner();
                    ADExpressBannerManager.getInstance().hideBanner();
                    break;
            }
        }
    }

    /**
     * "load" preloads the video and "show" plays it for the given id. Without the permissions it
     * instead shows a long toast, opens this app's system settings page and finishes the activity.
     */
    public void videoControl( String str ) {

        String[] strInfos = str.split( "\\_" );

        super.videoControl( strInfos[0] );

        Log.d( "csj", "videoControl " + strInfos[0] + " ---- " + strInfos[1] );

        if( hasNecessaryPMSGranted() ) {
            switch ( strInfos[0] ) {
                case "load":
                    ADVideoManager.getInstance().loadVideo();
                    break;

                case "show":
                    ADVideoManager.getInstance().showVideo( strInfos[1] );
                    break;
            }
        } else {
            Activity context = CommonAction.mContext;
            // Posted via runOnUiThread so the toast is built on the UI thread whichever thread
            // called in; the settings intent starts right after, without waiting for it.
            context.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonAction.mContext,  "缺少观看视频必须的"
                                    + "\""
                                    + "存储空间"
                                    + "\""
                                    + "权限！请点击\"应用权限\"，打开所需要的权限。",
                            Toast.LENGTH_LONG).show();
                }
            } );

            // The action string of the app-details settings screen; the "package:" URI selects
            // this app's page, and finishing the activity leaves the user on it.
            Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.setData( Uri.parse( "package:" + context.getPackageName() ) );
            context.startActivity( intent );
            context.finish();
        }
    }

    // 全屏视频
    public void fullvideoControl(String str  ) {
        // Same flow as videoControl, driving ADFullVideoManager, and it also forwards the action
        // to the base videoControl hook.
        String[] strInfos = str.split( "\\_" );

        super.videoControl( strInfos[0] );

        Log.d( "csj", "videoControl " + strInfos[0] + " ---- " + strInfos[1] );

        if( hasNecessaryPMSGranted() ) {
            switch ( strInfos[0] ) {
                case "load":
                    ADFullVideoManager.getInstance().loadVideo();
                    break;

                case "show":
                    ADFullVideoManager.getInstance().showVideo( strInfos[1] );
                    break;
            }
        } else {
            Activity context = CommonAction.mContext;
            context.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonAction.mContext,  "缺少观看视频必须的"
                                    + "\""
                                    + "存储空间"
                                    + "\""
                                    + "权限！请点击\"应用权限\"，打开所需要的权限。",
                            Toast.LENGTH_LONG).show();
                }
            } );

            Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.setData( Uri.parse( "package:" + context.getPackageName() ) );
            context.startActivity( intent );
            context.finish();
        }
    }

    /**
     * Shows an interstitial only when both permissions are granted; otherwise nothing runs beyond
     * the base hook.
     */
    public void showInterstitial() {
        super.showInterstitial();

        if( hasNecessaryPMSGranted() ) {
            ADInterstitialManager.getInstance().showInterstitial();
        }
    }

    /**
     * Returns true whenever the permissions are granted, even if no video is loaded yet; in that
     * case it only starts a load. Returns false only after sending the user to settings and
     * finishing the activity.
     */
    public boolean isVideoReady() {
        if( hasNecessaryPMSGranted() ) {
            if( !ADVideoManager.getInstance().isVideoReady() ) {
                ADVideoManager.getInstance().loadVideo();
            }
        }else {
            Activity context = CommonAction.mContext;
            context.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonAction.mContext,  "缺少观看视频必须的"
                                    + "\""
                                    + "存储空间"
                                    + "\""
                                    + "权限！请点击\"应用权限\"，打开所需要的权限。",
                            Toast.LENGTH_LONG).show();
                }
            } );

            Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS" );
            intent.setData( Uri.parse( "package:" + context.getPackageName() ) );
            context.startActivity( intent );
            context.finish();

            return false;
        }

        return true;
    }

    /**
     * Creates the IWXAPI for APP_ID and registers it, then registers again on each WeChat refresh
     * broadcast received through mContex.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI( mContex, APP_ID, true );

        // 将应用的appId注册到微信
        api.registerApp( APP_ID );

        // 监听微信启动广播，重新注册到微信
        mContex.registerReceiver( new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp( APP_ID );

            }
        }, new IntentFilter( "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP" ) );
    }

    /**
     * Needs api from regToWx. Sends an authorisation request for the snsapi_userinfo scope with
     * the fixed state "123"; any result comes back asynchronously, not through this method.
     */
    public void loginWX() {
        super.loginWX();

        // 判断是否安装微信
        if( !api.isWXAppInstalled()) {
            Toast.makeText( mContex, "您的设备未安装微信客户端", Toast.LENGTH_SHORT ).show();
        } else {
            XLog.d( "loginWX" );
            // 发送授权登录信息
            SendAuth.Req req = new SendAuth.Req();
            // 授权读取用户信息
            req.scope = "snsapi_userinfo";
            // 自定义信息
            req.state = "123";
            // 向微信发送请求
            api.sendReq( req );
        }
    }

    // 获得玩家的 用户名 ， 头像链接等信息
    public String getUserInfo() {
        // Returned unchanged when the preferences hold nothing or parsing fails.
        String infoStr = "";

        // 取得SharePreferences对象
        SharedPreferences userInfo = mContex.getSharedPreferences( "userInfo", Context.MODE_PRIVATE );
        String json = userInfo.getString( "responseInfo", "" );
        if( !json.isEmpty() ) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException if nickname, headimgurl or openid is missing,
                // which skips the assignment below, so the result is "" unless all three keys
                // exist.
                XLog.d( "用户名=" + jsonObject.getString( "nickname" )
                        + " 头像链接=" + jsonObject.getString( "headimgurl" )
                        + " openid=" + jsonObject.getString( "openid" ) );
                infoStr = jsonObject.toString();
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }

        return infoStr;
    }

    // 分享游戏
    public void share() {
        // Shares the bundled share image to WeChat: the full bitmap becomes the image object, and
        // a 150x150 scaled copy, PNG-encoded, becomes the thumbnail.
        super.share();

        Bitmap bitmap = BitmapFactory.decodeResource(mContex.getResources(), com.solrara.xingyunxiaoxiaoxiao.csj.R.drawable.share);
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The original is recycled once the image object and the scaled copy exist; the copy
        // itself is recycled inside bmpToByteArray.
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction( "img" ); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = mTargetScene;
        // Empty string when no stored login info holds an openid.
        req.userOpenId = getOpenId();

        // 调用api接口，发送数据到微信
        api.sendReq( req );
    }

    /**
     * Relaunches the splash screen in a new task, then kills this process, so the game starts over
     * in a fresh process.
     */
    public void restartGame( ) {
        super.restartGame();

        Intent intent = new Intent( mContex, SplashActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        mContex.startActivity( intent );

        // 完全退出程序
        android.os.Process.killProcess( android.os.Process.myPid() );
    }

    /**
     * Encodes the bitmap as PNG in memory; the quality of 100 is ignored for lossless PNG.
     * Recycling right after compress does not change the result, since the bytes are already in
     * the stream, and closing a ByteArrayOutputStream has no effect.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Request id from the type plus current milliseconds: "img" at 1234 ms gives "img1234", and
     * null gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Same preferences source as getUserInfo; returns "" when nothing is stored, the JSON is
     * invalid, or openid is absent.
     */
    private String getOpenId() {
        String openId = "";

        SharedPreferences userInfo = mContex.getSharedPreferences( "userInfo", Context.MODE_PRIVATE );
        String json = userInfo.getString( "responseInfo", "" );
        if( !json.isEmpty() ) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                openId = jsonObject.getString( "openid" );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }

        return openId;
    }

    // 友盟自定义事件
    public void umengHitCustomEvent( String id ) {
        UmengManager.getInstance().hitCustomEvent( id );
    }
    // 友盟统计
    public void umengHitActivity( String id ) {
        UmengManager.getInstance().hitActivity( id );
    }

    // 友盟关卡统计
    public void umengHitLevel( String level ) {
        UmengManager.getInstance().hitLevel( level );
    }

    // 热云注册用户id
    public void userRegister( String userId ) {
        // Passes the id straight to HotCloudManager; userLogin below does the same for logins.
        HotCloudManager.getInstance().register( userId );
    }

    public void userLogin( String userId ) {
        HotCloudManager.getInstance().login( userId );
    }
}
