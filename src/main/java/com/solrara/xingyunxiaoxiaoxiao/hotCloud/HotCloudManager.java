/*
 * Forwards user and ad events to the Tracking SDK through a singleton that is created on first
 * use. init must run first, with the Application, the app key and ChannelConstants.CHANNEL_ID.
 * After that, the user and ad methods pass their ids straight through, and every ad event carries
 * the fixed platform "csj".
 */
package com.solrara.xingyunxiaoxiaoxiao.hotCloud;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;
import com.solrara.xingyunxiaoxiaoxiao.ChannelConstants;

/**
 * 热云统计: user register and login, ad show and click.
 */
public class HotCloudManager {
    private static final String APP_KEY = "HOTCLOUD_APP_KEY_PLACEHOLDER";
    private static final String AD_PLATFORM = "csj";

    private static HotCloudManager instance = null;
    public static HotCloudManager getInstance() {
        if(instance == null) {
            instance = new HotCloudManager();
        }
        return instance;
    }

    public void init(Application app) {
        Tracking.initWithKeyAndChannelId(app, APP_KEY, ChannelConstants.CHANNEL_ID);
    }

    public void register(String userId) {
        Tracking.setRegisterWithAccountID(userId);
    }

    public void login(String userId) {
        Tracking.setLoginSuccessBusiness(userId);
    }

    public void adShow(String adId, String result) {
        Tracking.setAdShow(AD_PLATFORM, adId, result);
    }

    public void adClick(String adId) {
        Tracking.setAdClick(AD_PLATFORM, adId);
    }
}
