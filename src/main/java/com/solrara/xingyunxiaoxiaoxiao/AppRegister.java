/*
 * On any broadcast it receives, this creates a new WeChat API object and registers the app id with
 * it.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 将该app注册到微信
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null, false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
