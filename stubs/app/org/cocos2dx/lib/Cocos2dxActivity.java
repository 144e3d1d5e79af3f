/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: the game's GL view
 * and JavaScript engine are missing, and the main looper stands for the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        mGLThread.post(runnable);
    }
}
