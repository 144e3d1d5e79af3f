/*
 * Checks PackageUtil against Robolectric's shadow services. The network test relies on the shadow
 * ConnectivityManager starting with a connected active network. It then clears that network and
 * expects false. The device-id test sets an id and expects it back. It then withdraws the
 * phone-state permission on the shadow TelephonyManager, so the id can't be read and "Unknow"
 * comes back.
 */
package com.solrara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        assertTrue(PackageUtil.getNetworkState(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(PackageUtil.getNetworkState(context));
    }

    @Test
    public void terminalSignIsTheImeiOrUnknow() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", PackageUtil.getTerminalSign2(context));
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("Unknow", PackageUtil.getTerminalSign2(context));
    }
}
