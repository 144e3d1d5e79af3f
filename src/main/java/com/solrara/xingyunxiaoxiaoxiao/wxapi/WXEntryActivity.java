/*
 * Handles WeChat's replies through an IWXAPI made in onCreate for ChannelConstants.WX_APP_ID. Both
 * onCreate and onNewIntent pass the intent to handleIntent, which calls back onReq or onResp. A
 * request only closes the screen. A successful auth reply starts a worker thread that trades the
 * code for a token and the token for user info, stores that info and passes the result to the
 * game. A successful share reply sends CJSM_SHARE_RESULT. The screen finishes after every reply.
 */
package com.solrara.xingyunxiaoxiaoxiao.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrara.Communication;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.ChannelConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Receives WeChat's answers to the login and share requests.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * WeChat's sign-in server; the system property wx.api points the app at another one.
     */
    private static final String WX_API = "https://api.weixin.qq.com";

    private IWXAPI api;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        api = WXAPIFactory.createWXAPI( this, ChannelConstants.WX_APP_ID, false );
        api.handleIntent( getIntent(), this );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );

        // Updating the intent makes getIntent return the newest one.
        setIntent( intent );
        api.handleIntent( intent, this );
    }

    @Override
    public void onReq( BaseReq req ) {
        finish();
    }

    @Override
    public void onResp( BaseResp resp ) {
        XLog.d( "微信回应 type=" + resp.getType() + " errCode=" + resp.errCode );
        // A reply that is not ERR_OK, such as a cancel, sends nothing to the game.
        if( resp.errCode == BaseResp.ErrCode.ERR_OK ) {
            if( resp instanceof SendAuth.Resp ) {
                final String code = ( (SendAuth.Resp) resp ).code;
                // The application context outlives this screen, which finishes right after the
                // thread starts.
                final Context context = getApplicationContext();
                // 网络请求不能在UI线程
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        loginWithCode( context, code );
                    }
                } ).start();
            } else if( resp instanceof SendMessageToWX.Resp ) {
                Communication.callJsMethod( Communication.CJSM_SHARE_RESULT, "" );
            }
        }
        finish();
    }

    // 用 code 换取 access_token，再取得用户信息
    private static void loginWithCode( Context context, String code ) {
        String host = System.getProperty( "wx.api", WX_API );
        try {
            String tokenJson = get( host + "/sns/oauth2/access_token?appid=" + ChannelConstants.WX_APP_ID
                    + "&secret=" + ChannelConstants.WX_APP_SECRET
                    + "&code=" + URLEncoder.encode( code, "UTF-8" )
                    + "&grant_type=authorization_code" );
            JSONObject token = new JSONObject( tokenJson );
            String userJson = tokenJson;
            // If the token reply has an "errcode" key, that reply is what the game receives.
            // Otherwise the game gets the user-info reply, even when that reply carries an error
            // itself.
            if( !token.has( "errcode" ) ) {
                userJson = get( host + "/sns/userinfo?access_token=" + token.getString( "access_token" )
                        + "&openid=" + token.getString( "openid" ) );
                if( !new JSONObject( userJson ).has( "errcode" ) ) {
                    // Only error-free user info is stored, under "responseInfo" in the "userInfo"
                    // preferences. commit writes synchronously, which is done here on the worker
                    // thread.
                    context.getSharedPreferences( "userInfo", Context.MODE_PRIVATE ).edit().putString( "responseInfo", userJson ).commit();
                }
            }
            Communication.callJsMethod( Communication.CJSM_LOGIN_WX_RESULT, userJson );
        } catch ( Exception e ) {
            XLog.e( "微信登录失败 " + e );
        }
    }

    private static String get( String url ) throws Exception {
        // Reads the whole body into memory in 4096-byte chunks and decodes it as UTF-8. The
        // finally block closes the stream even when reading fails.
        InputStream in = new URL( url ).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for( int n; ( n = in.read( buffer ) ) > 0; ) {
                out.write( buffer, 0, n );
            }
            return out.toString( "UTF-8" );
        } finally {
            in.close();
        }
    }
}
