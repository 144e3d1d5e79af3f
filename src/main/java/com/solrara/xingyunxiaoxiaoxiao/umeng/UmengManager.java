/*
 * Forwards sessions and events to MobclickAgent through a singleton created on first use. init
 * must come first: it stores the context that every later call passes on and configures
 * UMConfigure for a phone with the key and ChannelConstants.CHANNEL_ID. Custom events send only
 * their id. Activities and levels go out as events named "activity" and "level", with the value as
 * the label.
 */
package com.solrara.xingyunxiaoxiaoxiao.umeng;

import android.content.Context;

import com.solrara.xingyunxiaoxiaoxiao.ChannelConstants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计: sessions, custom events, activities and levels.
 */
public class UmengManager {
    private static final String APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";

    private static UmengManager instance = null;
    public static UmengManager getInstance() {
        if(instance == null) {
            instance = new UmengManager();
        }
        return instance;
    }

    private Context mContext;

    public void init(Context ctx) {
        mContext = ctx;
        UMConfigure.init(ctx, APP_KEY, ChannelConstants.CHANNEL_ID, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void onResume() {
        MobclickAgent.onResume(mContext);
    }

    public void onPause() {
        MobclickAgent.onPause(mContext);
    }

    public void hitCustomEvent(String id) {
        MobclickAgent.onEvent(mContext, id);
    }

    public void hitActivity(String id) {
        MobclickAgent.onEvent(mContext, "activity", id);
    }

    public void hitLevel(String level) {
        MobclickAgent.onEvent(mContext, "level", level);
    }
}
