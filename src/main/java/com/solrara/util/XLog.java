/*
 * Writes debug and error messages to the Android log under the fixed tag "jswrapper".
 */
package com.solrara.util;

import android.util.Log;

public class XLog {
    private static final String TAG = "jswrapper";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
