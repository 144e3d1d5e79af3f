/*
 * Starts the AppLog SDK when init is called, building its InitConfig from the app id held here and
 * ChannelConstants.CHANNEL_ID. It keeps no other state and is reached through a singleton created
 * on first use.
 */
package com.solrara.xingyunxiaoxiaoxiao.ocean;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.solrara.xingyunxiaoxiaoxiao.ChannelConstants;

/**
 * 巨量引擎 (Ocean Engine) 转化统计.
 */
public class OceanManager {
    private static final String APP_ID = "OCEAN_APP_ID_PLACEHOLDER";

    private static OceanManager instance = null;
    public static OceanManager getInstance() {
        if(instance == null) {
            instance = new OceanManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        AppLog.init(ctx, new InitConfig(APP_ID, ChannelConstants.CHANNEL_ID));
    }
}
