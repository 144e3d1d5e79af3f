/*
 * Answers two device questions through system services: whether the active network is connected,
 * and the device id from TelephonyManager. Neither call throws for the cases it handles. A missing
 * manager or no active network gives false. A null or empty id, or any exception, gives "Unknow",
 * and the exception is logged through XLog.
 */
package com.solrara.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PackageUtil {

    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's IMEI, or "Unknow" when it can't be read (no READ_PHONE_STATE, no telephony).
     */
    public static String getTerminalSign2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && !imei.isEmpty()) {
                return imei;
            }
        } catch (Exception e) {
            XLog.e("getTerminalSign2 " + e);
        }
        return "Unknow";
    }
}
