/*
 * Shows one feed-style express ad inside a full-size container that init inflates and adds to the
 * host RelativeLayout. showBanner makes the container visible, marks it as showing and requests
 * one ad for the given slot. The load callback takes the first ad, binds this object and the
 * default dislike dialog to it, and renders it. onRenderSuccess attaches the rendered view only
 * while isShowing is still true, so a hideBanner between request and render keeps the ad off
 * screen. Errors, render failures and a dislike choice all empty and hide the container, and shows
 * and clicks are reported to HotCloudManager under nowCodeId.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrara.util.PackageUtil;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.List;

/**
 * 信息流广告
 */
public class ADExpressManager implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener
{
    private static final String TAG = "jswrapper";

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ADExpressManager instance = null;
    public static ADExpressManager getInstance() {
        if(instance == null) {
            instance = new ADExpressManager();
        }
        return instance;
    }

    private TTAdNative mTTAdNative;
    private FrameLayout mFrameLayout; //全部广告的容器

    private Context mContext;
    private boolean bannerReady = false;
    private boolean isShowing = false;
    /**
     * Slot id of the latest showBanner request, used to tag show and click reports; onError resets
     * it to empty.
     */
    private String nowCodeId = "";

    private boolean mHasShowDownloadActive = false;
    private TTNativeExpressAd mTTAd;

    /**
     * Must run before showBanner or hideBanner, because mTTAdNative and mFrameLayout are only set
     * here. ctx is later cast to Activity for the dislike dialog, so it must be an Activity.
     */
    public void init(Context ctx, RelativeLayout rl) {
        mContext = ctx;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ctx);
        String tag = PackageUtil.getTerminalSign2(mContext);
        // A terminal sign of "Unknow" is taken as a missing device id, and the manager is asked to
        // request permissions if necessary; any other value carries on unchanged.
        if(tag.equals("Unknow")) {
            XLog.d("信息流广告 获取不到IMEI");
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        }

        XLog.d("信息流广告 初始化" + tag);

        // Inflated with no parent; the container inside it becomes mFrameLayout, and the whole
        // inflated view is added to rl below at full size.
        View bannerView = LayoutInflater.from(mContext).inflate(com.solrara.xingyunxiaoxiaoxiao.csj.R.layout.activity_express, null);
        mFrameLayout = bannerView.findViewById(com.solrara.xingyunxiaoxiaoxiao.csj.R.id.express_container);

        FrameLayout.LayoutParams bannerFullLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerFullLP.bottomMargin = 0;

        rl.addView(bannerView, bannerFullLP);
    }

    /**
     * Each call starts a new load without cancelling an earlier one, and it sets isShowing first
     * so that a later render is attached.
     */
    public void showBanner(String dispCodeid) {
        mFrameLayout.setVisibility(View.VISIBLE);

        isShowing = true;

        XLog.d("信息流广告 加载"+dispCodeid);
        nowCodeId = dispCodeid;

        /**  开始加载信息流广告 */
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(dispCodeid) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(280,220)
                .setImageAcceptedSize(640,320)
                .build();
        // Asks for one ad with an accepted express size of 280x220; the result arrives in
        // onNativeExpressAdLoad or onError on this object.
        mTTAdNative.loadNativeExpressAd(adSlot, this);
    }

    /**
     * INVISIBLE hides the container but keeps its layout space. Clearing isShowing also stops a
     * render that is still in flight from being attached.
     */
    public void hideBanner() {
        isShowing = false;

        mFrameLayout.removeAllViews();
        mFrameLayout.setVisibility(View.INVISIBLE);

        XLog.d("信息流广告 隐藏");
    }

    @Override
    public void onAdShow(View view, int type) {
        XLog.d("信息流广告 显示回调 onAdShow");

        // The white background is applied only once the ad is actually on screen.
        bannerReady = true;

        mFrameLayout.setBackgroundResource(com.solrara.xingyunxiaoxiaoxiao.csj.R.color.tt_white);
        HotCloudManager.getInstance().adShow(nowCodeId, "1");
    }

    @Override
    public void onError(int code, String message) {
        XLog.d("信息流广告 onError : " + code + ", " + message);

        // After this, any show or click report carries an empty slot id until the next showBanner.
        nowCodeId = "";

        bannerReady = false;
        isShowing = false;

        mFrameLayout.removeAllViews();
        mFrameLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        XLog.d("信息流广告 加载回调 onNativeExpressAdLoad");

        bannerReady = true;

        // A null or empty list returns after bannerReady is already set, which leaves the
        // container visible but empty.
        if (ads == null || ads.size() == 0) {
            return;
        }

        // Only the first ad is used, which matches the ad count of 1 in the request.
        mTTAd = ads.get(0);
        // 30*1000 passes 30000 ms to the SDK.
        mTTAd.setSlideIntervalTime(30*1000);
        // Listeners are bound before render() so that the render callbacks reach this object.
        bindAdListener(mTTAd);
        mTTAd.render();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        XLog.d("信息流广告 bindAdListener");
        ad.setExpressInteractionListener(this);
        // false selects the SDK's default dislike dialog; true would return without setting any
        // dislike callback.
        bindDislike(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Reached only for interaction type 4. The callbacks only log, and the active state is
        // logged once per instance because this class never resets mHasShowDownloadActive.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                XLog.d("点击图片开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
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

    /**
     * The cast of mContext to Activity throws ClassCastException if init received a context that
     * is not an Activity.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity)mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                XLog.d("信息流广告 点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                hideBanner();
            }

            // Cancelling the dislike dialog only logs, so the ad stays shown.
            @Override
            public void onCancel() {
                XLog.d("信息流广告 点击取消 ");
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    @Override
    public void onAdClicked(View view, int type) {
        XLog.d("信息流广告 onAdClicked");
        // The click is credited to nowCodeId, which is empty after an onError.
        HotCloudManager.getInstance().adClick(nowCodeId);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        XLog.d("onRenderFail " + msg + " code:" + code);
        // A failed render hides the container in the same way as a dismissal.
        hideBanner();
    }

    @Override
    public void onRenderSuccess(View view, float width, float height)
    {
        XLog.d("onRenderSuccess");
        // Clearing first keeps at most one ad view in the container, and if hideBanner already ran
        // the container stays empty.
        mFrameLayout.removeAllViews();
        if(isShowing) {
            mFrameLayout.addView(view);
        }
    }

    public void destroy() {
    }
}
