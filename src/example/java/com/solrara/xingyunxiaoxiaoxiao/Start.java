/*
 * The start command (see README): runs the app under Robolectric, which stands in for Android,
 * and plays the host's part from a script, one step a line. After each step it prints the screen
 * on top and what the device shows or does, with the app's log. Not a test: surefire's default
 * includes skip it.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wechat.SignInServer;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Log tags that printLogs skips, so only the app's own log lines reach the output. Skipped
     * entries are still counted as read.
     */
    private static final List<String> FRAMEWORK_TAGS =
            Arrays.asList("LifecycleMonitor", "WindowOnBackDispatcher", "OverlayConfig");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the app's own screens, oldest first, kept by hand in place of a system task.
     * follow pushes onto it, destroyFinished removes from it, and top() reads its last entry.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Built with the channel's WeChat app id and secret. It is started before the first step and
     * stopped after the last, and wx-auth registers each issued code on it.
     */
    private final SignInServer server = new SignInServer(ChannelConstants.WX_APP_ID, ChannelConstants.WX_APP_SECRET);
    /**
     * The last started intent that WeChatApp.isRequest recognised, stored by follow. The wx-auth
     * and wx-share steps answer this intent.
     */
    private Intent weChatRequest;
    /**
     * The controller of the screen now resumed, or null when none is: after leaveTop, after the
     * process ended, or when a screen finished inside onCreate.
     */
    private ActivityController<? extends Activity> resumed;
    /**
     * Threads alive just before the current step. report waits only for threads that are missing
     * from this set.
     */
    private Set<Thread> threads;
    /**
     * How many log lines, toasts and shown dialogs have already been printed. Only entries past
     * these counts are printed, so each step reports just what it added.
     */
    private int logs;
    private int toasts;
    private int dialogs;

    /**
     * Steps run in file order against one application, one sign-in server and one screen stack, so
     * each line sees what earlier lines left behind. After every step, including one that threw,
     * report runs before the next line is read.
     */
    @Test
    public void run() throws Exception {
        // The script path comes from the system property "script" and falls back to the bundled
        // example script.
        String script = System.getProperty("script", "src/example/example.script");
        server.start();
        // Gives the shadow telephony service a device id, so the app's device-id lookup has a
        // value to return.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Lines are trimmed first, so an indented "#" line is also a comment.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space only, so the argument may itself contain spaces. For
            // example, "js 3 2@shop" gives the name "js" and the argument "3 2@shop"; a line
            // without a space gets the argument "".
            String[] step = line.split(" ", 2);
            threads = new HashSet<>(Thread.getAllStackTraces().keySet());
            try {
                step(step[0], step.length > 1 ? step[1] : "");
            } catch (Exception e) {
                printLogs();
                System.out.println("  exception: " + e);
            }
            report();
        }
        server.stop();
    }

    private void step(String name, String arg) throws Exception {
        // These two steps act on the top screen, so with an empty stack they only print a note.
        // Other steps cope with no screen.
        if (stack.isEmpty() && (name.equals("grant") || name.equals("back"))) {
            System.out.println("  no screen is shown");
            return;
        }
        switch (name) {
            case "launch":
                // Robolectric only records the started intent; report then lets follow build the
                // screen it resolves to. NEW_TASK is needed because the start comes from the
                // application context rather than from a screen.
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "online":
            case "offline":
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                // "offline" removes the active network entirely. "online" installs a connected
                // Wi-Fi network, which PackageUtil.getNetworkState reports as true.
                shadowOf(cm).setActiveNetworkInfo(name.equals("offline") ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
                break;
            case "grant":
                // Answers the top screen's most recent permission request: it grants every
                // requested permission to the application, then delivers the same request code
                // with a result array of equal length, all PERMISSION_GRANTED. Two permissions
                // give [GRANTED, GRANTED].
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                String[] permissions = request.requestedPermissions;
                shadowOf(app).grantPermissions(permissions);
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, permissions, results);
                System.out.println("  granted " + Arrays.toString(permissions));
                break;
            case "wait":
                long ms = Long.parseLong(arg);
                // Both clocks move: some of the app's timers read the wall clock.
                Thread.sleep(ms);
                // Runs the main-looper tasks that fall due within the same span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                break;
            case "js":
                // The argument is "<command> <data>". For example, "js 16 300" calls
                // callJavaMethod(16, "300"), and "js 1" passes "" as data. The logs are printed
                // before the answer, so the output keeps the order in which things happened.
                String[] call = arg.split(" ", 2);
                String answer = AppActivity.callJavaMethod(Integer.parseInt(call[0]), call.length > 1 ? call[1] : "");
                printLogs();
                System.out.println("  answer \"" + answer + "\"");
                break;
            case "back":
                // A dialog that is still showing takes the back press first, as it would on a
                // device. Otherwise the top screen gets a key-down followed by a key-up, like a
                // real key press.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "tap":
                // Clicks the first shown TextView whose whole text equals the argument. Screen
                // content is searched before the dialog.
                View view = find(shownRoots(), arg);
                if (view == null) {
                    System.out.println("  nothing shown reads \"" + arg + "\"");
                } else {
                    view.performClick();
                }
                break;
            case "wx-install":
                WeChatApp.install(app);
                break;
            case "wx-auth":
                // Registers the argument as a valid code on the sign-in server for a fixed user.
                // It then answers the pending WeChat request with an auth response that carries
                // the same code.
                server.issueCode(arg, "o1001", "小明", "https://example.com/head/1001.png");
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = arg;
                WeChatApp.answer(app, weChatRequest, auth);
                break;
            case "wx-share":
                SendMessageToWX.Resp share = new SendMessageToWX.Resp();
                // The argument becomes the response's errCode; for example, "wx-share 0".
                share.errCode = Integer.parseInt(arg);
                WeChatApp.answer(app, weChatRequest, share);
                break;
            case "broadcast":
                // The argument is used as the broadcast's action.
                app.sendBroadcast(new Intent(arg));
                break;
            case "screen":
                for (View root : shownRoots()) {
                    print(root, "  ");
                }
                break;
            default:
                System.out.println("  unknown step");
        }
    }

    private Activity top() {
        // Callers must check first that the stack is not empty, or the index is -1.
        return stack.get(stack.size() - 1).get();
    }

    private List<View> shownRoots() {
        // Holds at most two roots: the top screen's content view and the decor view of the latest
        // dialog, only while that dialog is showing. Older dialogs are never looked at.
        List<View> roots = new ArrayList<>();
        if (!stack.isEmpty()) {
            roots.add(top().findViewById(android.R.id.content));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * Searches depth first in child order. isShown also checks the ancestors, so nothing under a
     * hidden group can match.
     */
    private static View find(List<View> roots, String text) {
        for (View root : roots) {
            if (root instanceof TextView && root.isShown()
                    && ((TextView) root).getText().toString().equals(text)) {
                return root;
            }
            if (root instanceof ViewGroup) {
                List<View> children = new ArrayList<>();
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    children.add(((ViewGroup) root).getChildAt(i));
                }
                View found = find(children, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Uses the resource entry name of the id when it has one. An id that is not a resource
            // makes the lookup throw, so the raw number is printed instead.
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Lets what is due run and follows the screens that the app starts, then prints the outcome. */
    private void report() throws Exception {
        // Reads the shadow vibrator, which totals how long the app asked the device to vibrate.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Repeats until follow finds nothing left to do, because a newly created screen can post
        // work, start threads or start another screen. Each new non-daemon thread is waited for up
        // to 10 s in every round.
        do {
            // The app's own threads, such as the WeChat sign-in, finish before the outcome is told.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!threads.contains(thread) && !thread.isDaemon()) {
                    thread.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (follow());
        printLogs();
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("  dialog shown: " + shown.get(dialogs).getClass().getSimpleName());
        }
        // Resetting the vibrator makes the next step start again from zero milliseconds.
        if (vibrator.getMilliseconds() > 0) {
            System.out.println("  vibration " + vibrator.getMilliseconds() + " ms");
            ShadowVibrator.reset();
        }
        // Names the top of the stack even when that screen did not resume.
        System.out.println("  screen: " + (stack.isEmpty() ? "none" : top().getClass().getSimpleName()));
    }

    private void printLogs() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (!FRAMEWORK_TAGS.contains(item.tag)) {
                // Messages longer than 300 characters are cut to their first 300 characters
                // followed by "...".
                String msg = item.msg.length() > 300 ? item.msg.substring(0, 300) + "..." : item.msg;
                System.out.println("  log " + item.tag + ": " + msg);
            }
        }
    }

    /** Acts as the system on the next started intent and on finished screens; false when idle. */
    private boolean follow() throws Exception {
        // Handles at most one event per call; report keeps calling it until it returns false.
        // Pending logs are printed first, so they show above whatever this call prints.
        printLogs();
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("  process ended");
            // Clearing the record lets the process end be reported only once. The controllers are
            // dropped without being destroyed.
            ShadowProcess.clearKilledProcesses();
            stack.clear();
            resumed = null;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // A WeChat request is kept for a later wx-auth or wx-share step, not opened as a
            // screen.
            if (WeChatApp.isRequest(intent)) {
                weChatRequest = intent;
                System.out.println("  WeChat got request: command type " + intent.getIntExtra("_wxapi_command_type", 0)
                        + ", transaction " + intent.getStringExtra("_wxapi_basereq_transaction"));
                return true;
            }
            // An intent that resolves to no activity, or to another package, is only printed.
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("  intent started: " + intent.getAction()
                        + (intent.getData() == null ? "" : " " + intent.getData()));
                return true;
            }
            // Pauses and stops the current screen before the next one is created, in Android's
            // order.
            leaveTop();
            // With CLEAR_TASK every screen on the stack is finished, so destroyFinished empties
            // the stack before the new screen is pushed.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> controller : stack) {
                    controller.get().finish();
                }
            }
            destroyFinished();
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            System.out.println("  screen started: " + screen.getSimpleName());
            // Only create runs here, so a screen that finishes during onCreate can be noticed
            // before it is started.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(screen, intent).create();
            stack.add(started);
            // As on Android, a screen that finishes in onCreate is neither started nor resumed.
            if (!started.get().isFinishing()) {
                // visible() attaches the window, so the screen's views count as shown for find and
                // print.
                resumed = started.start().postCreate(null).resume().visible();
            }
            return true;
        }
        // When the top screen has finished, it is stopped and destroyed along with any other
        // finished screens. The screen below is then restarted and resumed.
        if (!stack.isEmpty() && top().isFinishing()) {
            leaveTop();
            destroyFinished();
            if (!stack.isEmpty()) {
                resumed = stack.get(stack.size() - 1).restart().resume();
            }
            return true;
        }
        return false;
    }

    private void leaveTop() {
        if (resumed != null) {
            resumed.pause().stop();
            resumed = null;
        }
    }

    private void destroyFinished() {
        // Walks from the top down, so removing an entry never shifts one that has not been checked
        // yet.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).destroy();
            }
        }
    }
}
