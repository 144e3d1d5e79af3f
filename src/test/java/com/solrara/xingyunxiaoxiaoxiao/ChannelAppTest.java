/*
 * Checks under Robolectric that the app starts as ChannelApp, that the first TCAgent log line
 * mentions channel=csj, and that the ad manager holder can already create an ad loader.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAppTest {

    @Test
    public void startInitialisesAnalyticsAndAdSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApp);
        assertTrue(ShadowLog.getLogsForTag("TCAgent").get(0).msg.contains("channel=csj"));
        assertNotNull(TTAdManagerHolder.get().createAdNative(RuntimeEnvironment.getApplication()));
    }
}
