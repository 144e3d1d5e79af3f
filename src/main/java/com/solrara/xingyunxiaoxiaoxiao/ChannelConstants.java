/*
 * Channel-wide constants: the "csj" channel id used for login and analytics, WeChat credentials,
 * and two feature switches.
 */
package com.solrara.xingyunxiaoxiaoxiao;

public interface ChannelConstants {

    /**
     * 渠道代码
     */
    String CHANNEL_ID = "csj";

    /**
     * 微信分享appid
     */
    String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * 微信分享的密钥
     */
    String WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";

    /**
     * 是否启用TD
     */
    boolean ENABLE_TALKINGDATA = false;

    boolean SHOW_VIDEO = true;

}
