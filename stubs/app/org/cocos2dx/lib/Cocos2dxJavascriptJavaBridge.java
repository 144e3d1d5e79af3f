/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no JavaScript engine here, so it
 * logs the script it would run under the tag "JsBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.d("JsBridge", "evalString " + value);
    }
}
