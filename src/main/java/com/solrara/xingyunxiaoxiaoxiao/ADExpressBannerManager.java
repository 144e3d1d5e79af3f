/*
 * Shows a feed-style express ad from the ad SDK in a container taken from an inflated layout, and
 * reports impressions and clicks to HotCloudManager. init inflates the layout, wraps it in a
 * full-screen FrameLayout added to root, and keeps the express_container_banner view as
 * mExpressContainer. showBanner reuses or requests an ad, and onNativeExpressAdLoad renders the
 * first ad returned. onRenderSuccess attaches that ad only while isShowing is set. bannerReady,
 * nowCodeId and isShowing are shared across these callbacks and decide whether the next showBanner
 * loads again.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.List;

//信息流广告
public class ADExpressBannerManager implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
    private static final String TAG = "jswrapper";
    private static ADExpressBannerManager instance = null;

    /**
     * Created on the first call; all callers share one instance, so the state left by one
     * showBanner carries into the next.
     */
    public static ADExpressBannerManager getInstance(){
        if(instance == null){
            instance = new ADExpressBannerManager();
        }
        return instance;
    }

    private boolean bannerReady = false;
    /**
     * Points into the inflated layout rather than being created here. It is null until init runs,
     * so showBanner and hideBanner need init first.
     */
    public RelativeLayout mExpressContainer = null;
    private TTNativeExpressAd mTTAd;
    private Context mContext = null;
    private TTAdNative mTTAdNative = null;
    private FrameLayout mFrameLayout = null;
    /**
     * ctx must be an Activity, because bindDislike casts mContext to Activity when an ad loads.
     */
    public void init(Context ctx, RelativeLayout root){
        mContext = ctx;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

        Log.d("csj","信息流广告 初始化");
        View view = LayoutInflater.from(mContext).inflate(com.solrara.xingyunxiaoxiaoxiao.csj.R.layout.activity_expross_banner, null);
        mFrameLayout = new FrameLayout(ctx);
        mFrameLayout.addView(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = 0;

        mExpressContainer = view.findViewById(com.solrara.xingyunxiaoxiaoxiao.csj.R.id.express_container_banner);
        root.addView(mFrameLayout, params);
    }



    /**
     * Set by showBanner and cleared by hideBanner, including the hide triggered from the dislike
     * dialog. onRenderSuccess reads it to decide whether to attach the rendered view.
     */
    private boolean isShowing = false;
    private String nowCodeId = "";
    /**
     * Reuse follows the same rule as the plain banner: an empty load, a failed render or a render
     * that finished while hidden makes the next call request again.
     */
    public void showBanner(String codeId){
        mExpressContainer.setVisibility(View.VISIBLE);
        isShowing = true;
        if(bannerReady && nowCodeId.equals(codeId)){
            Log.d("csj","信息流广告 显示" + codeId);
        }else {
            nowCodeId = codeId;
            Log.d("csj","信息流广告 加载" + codeId);
            // Uses loadNativeExpressAd with an accepted express size of 600 by 100 and an image
            // size of 600 by 320, and requests one ad.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求条数
                    .setExpressViewAcceptedSize(600,100)
                    .setImageAcceptedSize(600,320)
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, this);
        }
    }
    public void hideBanner(){
        // Only the inner container is hidden; the FrameLayout added to root stays visible. The
        // attached view and bannerReady are kept, so showing the same codeId again skips the
        // request.
        isShowing = false;
        mExpressContainer.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onError(int code, String message) {
        XLog.d("onError : " + code + ", " + message);
        bannerReady = false;
        // Clearing the container also drops an ad left from an earlier codeId, so a failed switch
        // leaves the container empty.
        mExpressContainer.removeAllViews();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        XLog.d("onNativeExpressAdLoad");
        // Set before rendering, so a repeat showBanner with the same codeId while rendering is
        // still pending makes no new request; an empty list or a render failure resets the flag.
        bannerReady = true;
        if(ads == null || ads.size() == 0){
            bannerReady = false;
            return;
        }
        // Only the first ad is used; 30*1000 is a slide interval of 30000 milliseconds.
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
                // Never reset in this class, so this log appears once for the manager's lifetime,
                // across all ads.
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
            // Hiding here sets isShowing to false but keeps the attached view and bannerReady, so
            // the next showBanner with the same codeId shows this ad again without reloading.
            @Override
            public void onSelected(int position, String value) {
                XLog.d("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                ADExpressBannerManager.this.hideBanner();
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
        // Attributed to nowCodeId, the id passed to the latest showBanner call.
        HotCloudManager.getInstance().adClick(nowCodeId);
        XLog.d("onAdClicked");
    }

    @Override
    public void onAdShow(View view, int type) {
        XLog.d("onAdShow");
        // The container gets the tt_white background only once an impression is reported.
        mExpressContainer.setBackgroundResource(com.solrara.xingyunxiaoxiaoxiao.csj.R.color.tt_white);
        HotCloudManager.getInstance().adShow(nowCodeId, "1");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        XLog.d("onRenderFail " + msg + " code:" + code);
        // The container keeps any view it held, so an ad from an earlier render can stay on
        // screen.
        bannerReady = false;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        XLog.d("onRenderSuccess");
        // The old view is removed even when the banner is hidden. A render that finishes while
        // hidden leaves the container empty, so the next showBanner loads again.
        mExpressContainer.removeAllViews();
        if(isShowing){
            // Attached only while isShowing is set, at full width along the container's bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mExpressContainer.addView(view, params);
        }else {
            bannerReady = false;
        }
    }


    private boolean mHasShowDownloadActive = false;

    public void destroy() {
    }
}
