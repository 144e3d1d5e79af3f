/*
 * Loads and shows one interstitial express ad each time showInterstitial is called; nothing is
 * preloaded. init only creates the loader, so it must run first. The load callback keeps the first
 * ad, binds an interaction listener and renders it, and onRenderSuccess shows the ad over the
 * Activity that was given to init. Show and click events go to HotCloudManager under the fixed
 * nowAdCode, and a listener logs progress for download ads. Load errors and render failures are
 * only logged.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.List;

public class ADInterstitialManager
{
    private static final String TAG = "jswrapper";

    private static ADInterstitialManager instance = null;
    public static ADInterstitialManager getInstance() {
        if(instance == null) {
            instance = new ADInterstitialManager();
        }
        return instance;
    }

    private RelativeLayout mBannerContainer;
    private TTAdNative mTTAdNative;
    private boolean haveInit = false;

    private Context mContext;

    private boolean mHasShowDownloadActive = false;
    /**
     * Slot id for every request; no method in this class changes it.
     */
    private String nowAdCode = "YOUR_INTERSTITIAL_CODE_ID";

    private TTNativeExpressAd mTTAd;

    public void init(Context ctx, RelativeLayout rl) {
        mContext = ctx;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(ctx);
    }

    /**
     * Each call issues a new request for one ad with an accepted express size of 500x500.
     */
    public void showInterstitial() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nowAdCode) //广告代码位
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500,500)
                .build();
        // This listener only logs errors, so a failed load shows nothing and changes no state.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                XLog.d("load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // mTTAd holds the latest loaded ad. onRenderSuccess shows the ad that its listener
                // was bound to.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Dismissal only logs, because the class keeps no state that would need clearing.
                XLog.d("广告关闭");
            }

            @Override
            public void onAdClicked(View view, int type) {
                XLog.d("广告被点击");
                // Clicks and shows are both reported under nowAdCode, and adShow gets "1" as its
                // second argument, as in the other managers.
                HotCloudManager.getInstance().adClick(nowAdCode);
            }

            @Override
            public void onAdShow(View view, int type) {
                XLog.d("广告展示");
                HotCloudManager.getInstance().adShow(nowAdCode, "1");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render is only logged, and the ad is never shown.
                XLog.e("render fail msg:"+msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The cast of mContext to Activity below requires init to have received an
                // Activity.
                XLog.e("render suc:width="+width+" height="+height);
                //在渲染成功回调时展示广告
                ad.showInteractionExpressAd((Activity)mContext);
            }
        });
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Set only for interaction type 4. The active state is logged once per manager, because
        // mHasShowDownloadActive is not reset in this class.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                XLog.e("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    XLog.e("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.e("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.e("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                XLog.e("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                XLog.e("点击安装");
            }
        });
    }

}
