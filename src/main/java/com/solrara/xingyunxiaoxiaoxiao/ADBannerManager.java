/*
 * Shows a bottom-aligned express banner from the ad SDK inside a full-screen container laid over
 * the game view, and reports impressions and clicks to HotCloudManager. init must run first: it
 * creates the ad loader and adds the container to root. showBanner either reuses the current ad or
 * requests a new one. The SDK then calls onNativeExpressAdLoad or onError, the loaded ad renders,
 * and onRenderSuccess puts its view into the container. bannerReady and nowCodeId are shared
 * across these callbacks and decide whether the next showBanner needs a new request.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.List;

//正常横幅

public class ADBannerManager implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
    private static final String TAG = "jswrapper";
    private static ADBannerManager instance = null;

    /**
     * Created on the first call; every caller shares this one instance and its banner state.
     */
    public static ADBannerManager getInstance(){
        if(instance == null){
            instance = new ADBannerManager();
        }
        return instance;
    }

    private boolean bannerReady = false;
    private RelativeLayout mBannerContainer = null;
    private TTNativeExpressAd mTTAd;
    private Context mContext = null;
    private TTAdNative mTTAdNative = null;
    /**
     * ctx must be an Activity, because bindDislike casts mContext to Activity when an ad loads.
     * Each call adds a new container that fills root.
     */
    public void init(Context ctx, RelativeLayout root){
        mContext = ctx;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mBannerContainer = new RelativeLayout(mContext);
        root.addView(mBannerContainer, params);
    }

    private String nowCodeId = "";
    /**
     * A loaded ad is reused only when the last load returned an ad that rendered and codeId
     * matches; an empty load or a failed render makes the next call request again.
     */
    public void showBanner(String codeId){
        mBannerContainer.setVisibility(View.VISIBLE);
        if(bannerReady && nowCodeId.equals(codeId)){
            Log.d("csj","显示已存在相同id banner " + codeId);
        }else {
            Log.d("csj","加载新banner" + codeId);
            nowCodeId = codeId;
            // Requests a single ad for codeId with an accepted express size of 600 by 80.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求条数
                    .setExpressViewAcceptedSize(600,80)
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, this);
        }
    }
    public void hideBanner(){
        // INVISIBLE keeps the ad view attached and leaves bannerReady unchanged, so a later
        // showBanner with the same codeId only makes it visible again, without a new request.
        mBannerContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(int code, String message) {
        XLog.d("onError : " + code + ", " + message);
        // Clearing the container also drops a banner left from an earlier codeId, so a failed
        // switch shows nothing.
        bannerReady = false;
        mBannerContainer.removeAllViews();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        XLog.d("onNativeExpressAdLoad");
        // bannerReady becomes true as soon as ads arrive, before rendering finishes. A showBanner
        // with the same codeId while rendering is still pending therefore makes no new request;
        // onRenderFail clears the flag.
        bannerReady = true;
        if(ads == null || ads.size() == 0){
            bannerReady = false;
            return;
        }
        // Only the first ad is used; 30*1000 sets a slide interval of 30000 milliseconds.
        mTTAd = ads.get(0);
        mTTAd.setSlideIntervalTime(30*1000);
        bindAdListener(mTTAd);
        mTTAd.render();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        XLog.d("bindAdListener");
        ad.setExpressInteractionListener(this);
        bindDislike(ad, false);
        // 4: download-type ad
        if (ad.getInteractionType() != 4)
            return;
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                XLog.d("点击图片开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // mHasShowDownloadActive is never reset in this class, so this message is logged
                // once for the manager's lifetime, across all ads.
                if(!mHasShowDownloadActive){
                    mHasShowDownloadActive = true;
                    XLog.d("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.d("下载暂停，点击继续");

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.d("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                XLog.d("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                XLog.d("点击安装");
            }
        });
    }
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            // hideBanner keeps the ad view and bannerReady, so the same ad reappears on the next
            // showBanner with this codeId.
            @Override
            public void onSelected(int position, String value) {
                XLog.d("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                ADBannerManager.this.hideBanner();
            }

            @Override
            public void onCancel() {
                XLog.d("点击取消 ");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public void onAdClicked(View view, int type) {
        // Clicks and shows are attributed to nowCodeId, the id passed to the latest showBanner
        // call.
        HotCloudManager.getInstance().adClick(nowCodeId);
        XLog.d("onAdClicked");
    }

    @Override
    public void onAdShow(View view, int type) {
        XLog.d("onAdShow");
        HotCloudManager.getInstance().adShow(nowCodeId, "1");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        XLog.d("onRenderFail " + msg + " code:" + code);
        // The container keeps whatever view it held, so a banner from an earlier successful render
        // stays on screen.
        bannerReady = false;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        XLog.d("onRenderSuccess");
        // Removing first keeps at most one ad view in the container; the new view spans the width
        // and sits at the bottom.
        mBannerContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mBannerContainer.addView(view, params);
    }


    private boolean mHasShowDownloadActive = false;

    public void destroy() {
    }
}
