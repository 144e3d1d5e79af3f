/*
 * Drives SplashActivity under Robolectric through its launch paths and checks where each one ends.
 * A first launch, an offline launch and a failed ad load go straight to the main screen. A later
 * online launch shows one splash ad, ignores Back and hands over only once the ad's countdown has
 * run. Every path ends in assertMainScreenStarted.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void notNewUser() {
        // commit() writes synchronously, so the flag is stored before the activity is created and
        // reads it; a fresh test has no flag, which the first-launch test relies on.
        context.getSharedPreferences("userInfo", 0).edit().putBoolean("newUser", false).commit();
    }

    /**
     * The main screen is recognised by an AppActivity action in the app's package category, and
     * the splash must finish itself after starting it.
     */
    private static void assertMainScreenStarted(SplashActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("AppActivity", intent.getAction());
        assertTrue(intent.hasCategory("com.solrara.xingyunxiaoxiaoxiao"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchGoesStraightToMainScreen() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertMainScreenStarted(activity);
    }

    private void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void offlineLaunchGoesStraightToMainScreen() {
        notNewUser();
        offline();
        assertMainScreenStarted(Robolectric.setupActivity(SplashActivity.class));
    }

    @Test
    public void splashAdThatFailsToLoadLeadsToMainScreen() {
        notNewUser();
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).create();
        // Going offline only after create() makes this path differ from the offline launch: the
        // network is present while create() runs and gone for start(), resume() and any queued
        // main-looper work.
        offline();
        launch.start().resume().visible();
        assertMainScreenStarted(launch.get());
    }

    @Test
    public void laterLaunchShowsSplashAdUntilItsCountdownEnds() {
        notNewUser();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Runs work posted to the main looper, such as a queued ad answer, so the splash container
        // is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup splash = activity.findViewById(com.solrara.xingyunxiaoxiaoxiao.csj.R.id.splash);
        assertEquals(1, splash.getChildCount());
        // Back is swallowed while the ad shows, so it cannot end the splash early.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Advancing the main looper clock by the stub ad's countdown runs what was delayed by that
        // long, and that hands over to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
        assertMainScreenStarted(activity);
    }
}
