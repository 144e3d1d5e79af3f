/*
 * Drives AppActivity under Robolectric, command by command. It checks what callJavaMethod answers
 * and what the channel code leaves behind: log lines under the SDKs' tags, views shown, dialogs,
 * toasts, started intents, the killed process and vibration. setUp grants the phone-state and
 * storage permissions, fully sets up one screen, drops the intents started during setup and idles
 * the main looper. js calls the bridge and idles again, so work posted to the main looper has run
 * before the checks. What the game receives is read from the JsBridge log line for each callback
 * code.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrara.xingyunxiaoxiaoxiao.csj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Only intents that a test itself starts remain for getNextStartedActivity.
        shadowOf(app).clearNextStartedActivities();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String js(int cmd, String data) {
        String answer = AppActivity.callJavaMethod(cmd, data);
        idle();
        return answer;
    }

    private static boolean logged(String tag, String msg) {
        // Needs an exact message match under the tag, and earlier log lines count too. That is why
        // some tests clear ShadowLog before checking again.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static boolean gameGot(int code) {
        // For example, code 2001 looks for "evalString
        // PlatformManager.Instance.javaCallback(2001)".
        return logged("JsBridge", "evalString PlatformManager.Instance.javaCallback(" + code + ")");
    }

    /** The shown view that reads text, or null. */
    private static View shown(View view, String text) {
        // isShown also checks the ancestors, so a view under a hidden container is never returned.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View shown(String text) {
        // Searches only the screen's own window; a dialog's views must be searched from the
        // dialog's decor view.
        return shown(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void mainScreenAsksForPermissionsAndReportsResumeAndPause() {
        // The denial applies to a second screen set up here, which therefore asks for the
        // permission. The pause is then checked on the first controller.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppActivity asking = Robolectric.setupActivity(AppActivity.class);
        assertTrue(Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(logged("Umeng", "onResume AppActivity"));
        controller.pause();
        assertTrue(logged("Umeng", "onPause AppActivity"));
    }

    @Test
    public void loginSendsTheChannelToTheGame() {
        // Login answers "" at once; its effect reaches the game as callback 2001, with the channel
        // "csj" as data.
        assertEquals("", js(1, ""));
        assertTrue(logged("csj", "callJsMethod cmd=2001,data=csj"));
        assertTrue(gameGot(2001));
    }

    @Test
    public void versionIsTheBuildsVersionName() {
        assertEquals("1.3.2", js(2, ""));
    }

    @Test
    public void talkingDataEventsAndBadInput() {
        // The data is "type@label", and types 2 and 9 log different event names. Data without "@"
        // or with a non-numeric type throws out of js on the calling thread.
        js(3, "2@shop");
        assertTrue(logged("TCAgent", "onEvent 功能数据 label=shop"));
        js(3, "9@x");
        assertTrue(logged("TCAgent", "onEvent 关卡数据 label=x"));
        try {
            js(3, "3");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            js(3, "skin@x");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void bannerShowsIsReusedAndHides() {
        // Banner data is "action_id". Refreshing a shown id reuses its banner, and "hide_x" hides
        // the banner whatever id is given.
        js(4, "show_945000011");
        assertNotNull(shown("ad 945000011"));
        js(4, "reflush_945000011");
        assertTrue(logged("csj", "显示已存在相同id banner 945000011"));
        js(4, "hide_x");
        assertNull(shown("ad 945000011"));
    }

    @Test
    public void bannerIsRequestedAgainAfterAnEmptyLoadOrAFailedRender() {
        ADBannerManager banner = ADBannerManager.getInstance();
        AppActivity.callJavaMethod(4, "show_945000021");
        // Feeds the manager an empty ad list directly, and later a render failure. After each of
        // these, a show of the same id must log a new load.
        banner.onNativeExpressAdLoad(new ArrayList<TTNativeExpressAd>());
        ShadowLog.clear();
        js(4, "show_945000021");
        assertTrue(logged("csj", "加载新banner945000021"));
        banner.onRenderFail(null, "render failed", 106);
        ShadowLog.clear();
        js(4, "show_945000021");
        assertTrue(logged("csj", "加载新banner945000021"));
    }

    @Test
    public void expressBannerIsRequestedAgainAfterAFailedRenderOrARenderWhileHidden() {
        js(13, "show_945462982");
        ADExpressBannerManager.getInstance().onRenderFail(null, "render failed", 106);
        ShadowLog.clear();
        // No idle is needed here: runOnUiThread runs at once when called on the main thread, and
        // under Robolectric that is the thread the checks run on.
        AppActivity.callJavaMethod(13, "show_945462982");
        assertTrue(logged("csj", "信息流广告 加载945462982"));
        js(13, "hide_x");
        // Showing the same id again after a hide puts that ad back in its container.
        js(13, "show_945462982");
        assertNotNull(shown(activity.findViewById(R.id.express_container_banner), "ad 945462982"));
    }

    @Test
    public void expressAdAndExpressBannerGoToTheirContainers() {
        // The ad id decides the container: 945000002 goes to express_container and 945462982 to
        // express_container_banner. "hide_x" clears both.
        js(13, "show_945000002");
        assertNotNull(shown(activity.findViewById(R.id.express_container), "ad 945000002"));
        js(13, "show_945462982");
        assertNotNull(shown(activity.findViewById(R.id.express_container_banner), "ad 945462982"));
        js(13, "hide_x");
        assertNull(shown("ad 945000002"));
        assertNull(shown("ad 945462982"));
    }

    @Test
    public void rewardVideoShowGives2008And2002() throws InterruptedException {
        // Shows within a second of the last one are dropped.
        Thread.sleep(1100);
        js(5, "show_945000003");
        assertTrue(gameGot(2008));
        assertTrue(gameGot(2002));
    }

    @Test
    public void fullScreenVideoGives2007And2006() {
        js(14, "show_945000004");
        assertTrue(gameGot(2007));
        assertTrue(gameGot(2006));
    }

    @Test
    public void interstitialShowsInADialog() {
        js(7, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The interstitial is searched in the dialog's decor view, because shown(String) covers
        // only the screen's window.
        assertNotNull(shown(dialog.getWindow().getDecorView(), "ad YOUR_INTERSTITIAL_CODE_ID"));
    }

    @Test
    public void withoutThePermissionsAdsStayAwayAndTheVideoCheckOpensSettings() {
        // With both permissions, command 6 answers "true". Once storage is denied, banners stay
        // hidden and command 6 answers "false". It also opens the app-details settings for this
        // package, shows a toast and finishes the screen.
        assertEquals("true", js(6, ""));
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(4, "show_945000001");
        assertNull(shown("ad 945000001"));
        assertEquals("false", js(6, ""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.solrara.xingyunxiaoxiaoxiao", intent.getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("缺少观看视频必须的"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoIsEmptyBeforeAWeChatLogin() {
        // Before any WeChat user info is stored, the answer is "".
        assertEquals("", js(10, ""));
    }

    @Test
    public void restartOpensTheLaunchScreenAndEndsTheProcess() {
        // Restart starts SplashActivity and kills the app's own process, which ShadowProcess
        // records.
        js(12, "");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void imeiComesFromTheDevice() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", js(15, ""));
    }

    @Test
    public void vibrateLastsTheGivenMilliseconds() {
        js(16, "300");
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void umengAndHotCloudEventsReachTheirSdks() {
        // Commands 17 to 19 reach Umeng as a custom event, an activity and a level. Commands 20
        // and 21 reach Tracking as register and login.
        js(17, "share_click");
        js(18, "spring");
        js(19, "12");
        js(20, "u1001");
        js(21, "u1002");
        assertTrue(logged("Umeng", "onEvent share_click"));
        assertTrue(logged("Umeng", "onEvent activity label=spring"));
        assertTrue(logged("Umeng", "onEvent level label=12"));
        assertTrue(logged("Tracking", "register u1001"));
        assertTrue(logged("Tracking", "login u1002"));
    }

    @Test
    public void adShowAndClickReachHotCloud() {
        // A shown banner reports adShow to Tracking, and clicking the shown ad view reports
        // adClick.
        js(4, "show_945000001");
        assertTrue(logged("Tracking", "adShow csj 945000001 1"));
        shown("ad 945000001").performClick();
        assertTrue(logged("Tracking", "adClick csj 945000001"));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheMainScreen() throws InterruptedException {
        // The first press only shows the toast. After 2100 ms the second press counts as a first
        // press again, and the third press, made right away, finishes the screen.
        activity.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
