/*
 * Sends game analytics to TCAgent and marks the activity's page start and end, using one static
 * Activity reference that initWithActivity sets. initWithActivity must run before onResume,
 * onPause or talkingData, because each of them passes mContext to TCAgent. talkingData turns a
 * "kind@label" string into a TCAgent event. The other lifecycle, login, share, pay and ad entry
 * points have empty bodies or return fixed values such as false, 0 or an empty string.
 */
package com.solrara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.solrara.pay.BillParams;
import com.solrara.pay.PayCallBack;
import com.solrara.util.SolraRaCallBack;
import com.solrara.util.XLog;
import com.tendcloud.tenddata.TCAgent;

public class CommonAction {
    private static CommonAction instance = null;
    /**
     * Static and read by the static onResume and onPause, but assigned only by the instance method
     * initWithActivity, so it stays null until some instance has been initialised.
     */
    public static Activity mContext = null;

    public void initWithActivity(Activity context, RelativeLayout root){
        mContext = context;
    }

    public static void onResume()
    {
        TCAgent.onPageStart(mContext, "AppActivity");
    }

    public static void onPause()
    {
        TCAgent.onPageEnd(mContext, "AppActivity");
    }

    /**
     * Expects "kind@label", where kind is one of the TD_ codes in Communication. For example,
     * "3@red_hat" parses kind 3, picks the skin event ID and sends the label "red_hat". Only the
     * first two segments count, so "1@a@b" sends the label "a".
     */
    public void talkingData(String data)
    {
        XLog.d(data);
        String[] tmp = data.split("@");
        // A non-numeric kind makes Integer.valueOf throw NumberFormatException. A string without
        // "@" leaves tmp with one element, so tmp[1] below throws ArrayIndexOutOfBoundsException.
        int kind = Integer.valueOf(tmp[0]);
        // Starts as the level event ID, so a kind outside TD_LEVEL, TD_FUNCTION and TD_SKIN, such
        // as 5, is reported as level data.
        String eventID = "关卡数据";
        switch (kind)
        {
            case Communication.TD_LEVEL:
            {
                eventID = "关卡数据";
                break;
            }
            case Communication.TD_FUNCTION:
            {
                eventID = "功能数据";
                break;
            }
            case Communication.TD_SKIN:
            {
                eventID = "皮肤数据";
                break;
            }
            default:
                break;
        }
        TCAgent.onEvent(mContext, eventID, tmp[1]);
    }

    public void bannerControl(String data)
    {

    }

    public void expressControl(String data)
    {

    }

    public void videoControl(String data)
    {

    }

    public void fullvideoControl(String data)
    {

    }
    public void showInterstitial()
    {

    }
    public static void onBackPressed()
    {

    }

    public static void onRestart()
    {

    }


    public static void onStop()
    {
    }


    public static void onNewIntent(Intent intent)
    {
    }


    public static void onConfigurationChanged(Configuration newConfig)
    {
    }

    public static void onSaveInstanceState(Bundle outState)
    {
    }


    public static void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }


    public static void onDestroy()
    {
    }


    public static void init(Activity ac, Context ctx, Object...p)
    {

    }

    public static boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        return false;
    }

    public static void onStart()
    {
    }

    public static void login(SolraRaCallBack listener)
    {
    }

    public static void logoutWithCb(int index)
    {
    }

    public static int checkLogin()
    {
        return 0;
    }

    public static boolean share(String info , int id, int type)
    {
        return false;
    }
    public String getUserInfo(){
        return "";
    }
    public static void logout()
    {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public static boolean accountSwitch(int id, int total, int type)
    {
        return false;
    }


    public static void doSdkGetUserInfoByCP(String cpUserInfo)
    {
    }


    public static String getChannel()
    {
        return "";
    }

    public static void pay(BillParams bill, PayCallBack listener)
    {
    }
    public void onQuit(Activity ctx){}
    public void loginWX(){}
    public void share(){}
    public void restartGame(){}
    public void userLogin(String userId){}
    public void userRegister(String userId){}
    public boolean isVideoReady(){return false;}
    public void callJSLogin(){}
    public void platformLogin(){}
    public void umengHitCustomEvent(String eventName){}

    public void umengHitActivity(String eventName){}

    public void umengHitLevel(String eventName){}
}
