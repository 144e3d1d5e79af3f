/*
 * Sends native events back into the game's JavaScript layer through Cocos2d-x. init stores the
 * Cocos2dxActivity in a static field. callJsMethod then builds a call on PlatformManager.Instance
 * and posts it to that activity's GL thread. The class also holds shared numeric codes: TD_ kinds
 * read by CommonAction.talkingData, CMD_ command codes, and CJSM_ codes passed as cmd.
 */
package com.solrara;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Communication {

    public static final int TD_LEVEL = 1;
    public static final int TD_FUNCTION = 2;
    public static final int TD_SKIN = 3;
    public static final int CMD_LOGIN = 1;
    public static final int CMD_GET_VERSION = 2;
    public static final int CMD_TALKINGDATA = 3;
    public static final int CMD_BANNERCONTROL = 4;
    public static final int CMD_VIDEOCONTROL = 5;
    public static final int CMD_ISVIDEOREADY = 6;
    public static final int CMD_INTERSTITIAL = 7;
    public static final int CMD_GET_SHOWVIDEO = 8;
    public static final int CMD_LOGIN_WX = 9;
    public static final int CMD_GET_USER_INFO = 10;
    public static final int CMD_SHARE = 11;
    public static final int CMD_RESTART = 12;
    public static final int CMD_EXPRESSCONTROL = 13;
    public static final int CMD_FULL_VIDEO_SHOW = 14;
    public static final int CMD_GET_IMEI = 15;
    public static final int CMD_VIBRATE = 16;
    public static final int CMD_UMENG_CUSTOM_EVENT = 17;
    public static final int CMD_UMENG_ACTIVITY = 18;
    public static final int CMD_UMENG_LEVEL = 19;
    public static final int CMD_USER_REGISTER = 20;
    public static final int CMD_USER_LOGIN = 21;



    /**
     * Static and set only by init; until init runs, callJsMethod returns without evaluating
     * anything.
     */
    private static Cocos2dxActivity app;
    public static final int CJSM_LOGIN 		            = 2001;
    public static final int CJSM_VIDEOSUCCESS             = 2002;
    public static final int CJSM_VIDEOFAILED              = 2003;
    public static final int CJSM_LOGIN_WX_RESULT          = 2004;
    public static final int CJSM_SHARE_RESULT             = 2005;
    public static final int CJSM_FULL_VIDEO_CLOSE         = 2006;
    public static final int CJSM_FULL_VIDEO_SUCCESS       = 2007;
    public static final int CJSM_VIDEO_SHOW               = 2008;

    public Communication(){

    }
    public void init(Cocos2dxActivity app){
        Communication.app = app;
    }
    /**
     * For every cmd except CJSM_LOGIN_WX_RESULT the script is javaCallback(cmd) and data is only
     * logged; for example, cmd 2002 gives "PlatformManager.Instance.javaCallback(2002)". For
     * CJSM_LOGIN_WX_RESULT, data is pasted unquoted as the argument, so it must already be a valid
     * JavaScript expression such as an object literal or a quoted string.
     */
    public static void callJsMethod(int cmd, final String data){
        String js = "PlatformManager.Instance.javaCallback(" + cmd+ ")";
        if(cmd == CJSM_LOGIN_WX_RESULT){
            js ="PlatformManager.Instance.onAppWXLoginResult("+ data +")";
        }
        // js is reassigned above, so a final copy is needed for the anonymous Runnable to capture
        // it.
        final String fs = js;
        if(app == null || fs.equals("")){
            return;
        }
        Log.d("csj","callJsMethod cmd=" +cmd + ",data=" + data);
        // Evaluation is posted to the GL thread, where the Cocos2d-x engine runs its script
        // context, instead of running on the caller's thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(fs);
            }
        });
    }
}
