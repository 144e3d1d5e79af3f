/*
 * Stand-in for the Ocean Engine conversion SDK's config (see AppLog).
 */
package com.bytedance.applog;

public class InitConfig {
    final String mAppId;
    final String mChannel;

    public InitConfig(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }
}
