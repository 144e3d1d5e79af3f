/*
 * Stand-in for the WeChat app on the phone, which can't be had here: it installs a package
 * com.tencent.mm signed with the certificate that the WeChat SDK checks, reads the requests that
 * the SDK sends it, and answers the app through the SDK's own channel, as WeChat does.
 */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    public static void install(Context context) throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Whether the intent is a request that the SDK sent to WeChat. */
    public static boolean isRequest(Intent intent) {
        return intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName());
    }

    /**
     * Sends the answer to the request (null when none came) to the app's WXEntryActivity, signed
     * as the SDK signs WeChat's answers.
     */
    public static void answer(Context context, Intent request, BaseResp resp) {
        if (request != null) {
            resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
            if (resp instanceof SendAuth.Resp) {
                ((SendAuth.Resp) resp).state = new SendAuth.Req(request.getExtras()).state;
            }
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(new ContextWrapper(context.getApplicationContext()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }
}
