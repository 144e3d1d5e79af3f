/*
 * Tests the WeChat login and share round trips under Robolectric, from the game's request to what
 * reaches the game. Each test has its own SignInServer, started in setUp and stopped in tearDown.
 * The main screen sends a request through AppActivity.callJavaMethod, and WeChatApp answers it as
 * the WeChat client would. WXEntryActivity then receives that answer. The results are read from
 * JsBridge log lines and from callJavaMethod(10), which returns the saved user or an empty string
 * when nothing was saved.
 */
package com.solrara.xingyunxiaoxiaoxiao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solrara.xingyunxiaoxiaoxiao.AppActivity;
import com.solrara.xingyunxiaoxiaoxiao.ChannelConstants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import wechat.SignInServer;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The JSON the game is expected to get, matching the openid, nickname and picture issued to
     * the server in the login test.
     */
    private static final String USER = "{\"openid\":\"o1001\",\"nickname\":\"小明\",\"headimgurl\":\"h.png\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the same WeChat id and secret constants the app uses.
     */
    private final SignInServer server = new SignInServer(ChannelConstants.WX_APP_ID, ChannelConstants.WX_APP_SECRET);

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the main screen and has the game ask for a login or share: the request sent to WeChat. */
    private Intent mainScreenCalls(int cmd) {
        Robolectric.setupActivity(AppActivity.class);
        // Drops whatever was started while the main screen came up. getNextStartedActivity then
        // returns only the request the command sends to WeChat, or null when it sends none.
        shadowOf(app).clearNextStartedActivities();
        AppActivity.callJavaMethod(cmd, "");
        // Runs the work the command posted to the main looper, so its request has gone out before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** WeChat answers; WXEntryActivity handles it and its sign-in thread ends. */
    private WXEntryActivity answer(Intent request, BaseResp resp) throws InterruptedException {
        // Snapshot of live threads; any non-daemon thread that appears after the answer is taken
        // as work started by WXEntryActivity.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        WeChatApp.answer(app, request, resp);
        // The intent that WeChatApp.answer started is delivered to WXEntryActivity, as if WeChat
        // had opened it.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits up to ten seconds for each new non-daemon thread, so the server exchange is over
        // before results are read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(10000);
            }
        }
        // Runs what those threads posted back to the main looper, so the call into the game is
        // logged before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the argument of the first logged onAppWXLoginResult call, or null if there is none.
     * Example: for "evalString PlatformManager.Instance.onAppWXLoginResult({x})" it takes
     * everything after the first '(' except the last character, giving {x}.
     */
    private static String loginResult() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsBridge")) {
            if (item.msg.startsWith("evalString PlatformManager.Instance.onAppWXLoginResult(")) {
                return item.msg.substring(item.msg.indexOf('(') + 1, item.msg.length() - 1);
            }
        }
        return null;
    }

    /**
     * Builds a login answer from the two fields these tests vary: the code and the error code.
     */
    private static SendAuth.Resp auth(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void loginWithoutWeChatShowsAToast() {
        // Without WeChatApp.install no request reaches WeChat; a toast is shown instead.
        assertNull(mainScreenCalls(9));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginTradesTheCodeForTheUserAndSendsItToTheGame() throws Exception {
        WeChatApp.install(app);
        Intent request = mainScreenCalls(9);
        // The scope is read back from the intent's extras, as WeChat would read it.
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
        // Issues code c1 for the same user as USER, so exchanging it yields exactly that JSON.
        server.issueCode("c1", "o1001", "小明", "h.png");
        assertTrue(answer(request, auth("c1", BaseResp.ErrCode.ERR_OK)).isFinishing());
        assertEquals(USER, loginResult());
        assertEquals(USER, AppActivity.callJavaMethod(10, ""));
    }

    @Test
    public void anUnknownCodeSendsTheServersErrorAndSavesNothing() throws Exception {
        WeChatApp.install(app);
        answer(mainScreenCalls(9), auth("unknown", BaseResp.ErrCode.ERR_OK));
        // The server's JSON for a code it never issued reaches the game unchanged.
        assertEquals("{\"errcode\":40029,\"errmsg\":\"invalid code\"}", loginResult());
        assertEquals("", AppActivity.callJavaMethod(10, ""));
    }

    @Test
    public void aCancelledLoginAsksNoServer() throws Exception {
        WeChatApp.install(app);
        Intent request = mainScreenCalls(9);
        // A valid code is issued, yet the cancelled answer must not use it.
        server.issueCode("c2", "o1001", "小明", "h.png");
        assertTrue(answer(request, auth("c2", BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
        assertNull(loginResult());
        assertEquals("", AppActivity.callJavaMethod(10, ""));
    }

    @Test
    public void shareSendsThePictureAndItsResultReachesTheGame() throws Exception {
        WeChatApp.install(app);
        Intent request = mainScreenCalls(11);
        SendMessageToWX.Req req = new SendMessageToWX.Req(request.getExtras());
        assertTrue(req.message.thumbData.length > 0);
        answer(request, new SendMessageToWX.Resp());
        assertEquals("evalString PlatformManager.Instance.javaCallback(2005)",
                ShadowLog.getLogsForTag("JsBridge").get(0).msg);
    }

    @Test
    public void theRefreshBroadcastRegistersWithWeChatAgain() throws Exception {
        WeChatApp.install(app);
        Robolectric.setupActivity(AppActivity.class);
        // Cleared so only broadcasts sent in response to the refresh are counted.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        int registrations = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                registrations++;
            }
        }
        // AppRegister from the manifest and the receiver of the main screen.
        assertEquals(2, registrations);
    }
}
