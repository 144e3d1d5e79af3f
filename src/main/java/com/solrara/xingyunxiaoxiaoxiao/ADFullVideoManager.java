/*
 * Loads and shows full-screen video ads, keeping at most one loaded ad and a readiness flag. init
 * creates the loader and preloads for nowAdCode. showVideo shows the held ad if it is ready and
 * was loaded for the same code. Otherwise it records a pending tap, switches to the new code and
 * loads again, and onFullScreenVideoCached calls showVideo back once the video is cached. Show,
 * close and skip are passed to the JS side through Communication, and shows and bar clicks are
 * reported to HotCloudManager.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.solrara.Communication;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.Calendar;

public class ADFullVideoManager implements TTAdNative.FullScreenVideoAdListener
{
    private static final String TAG = "jswrapper";

    private static ADFullVideoManager instance = null;
    public static ADFullVideoManager getInstance() {
        if(instance == null) {
            instance = new ADFullVideoManager();
        }
        return instance;
    }

    private TTAdNative mTTAdNative;
    private Context mContext;

    private boolean videoReady = false;
    private boolean isTap = false;
    private long curTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Slot id of the current load; showVideo replaces it when asked for a different code.
     */
    private String nowAdCode = "YOUR_FULL_VIDEO_CODE_ID";

    /**
     * Set on load and cleared after showing, so the same ad object is not shown twice.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    private boolean mHasShowDownloadActive = false;

    public void init(Context ctx, RelativeLayout rl)
    {
        mContext = ctx;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ctx);

        loadVideo();
    }

    /** 开始加载全屏广告 */
    public void loadVideo() {
        XLog.d("加载免费广告: " + nowAdCode);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nowAdCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //竖屏
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);
    }

    public void showVideo(String codeId) {
        XLog.d("请求展示免费广告");

        // All three conditions must hold. For example, a ready ad for code A and a request for
        // code B go to the else branch, which reloads for B.
        if (isVideoReady() && mttFullVideoAd != null && codeId.equals(nowAdCode)) {
            XLog.d("显示免费广告");
            // mContext must be the Activity that was passed to init.
            mttFullVideoAd.showFullScreenVideoAd((Activity)mContext);
            // With the reference dropped, the next showVideo reloads even though videoReady is
            // still true.
            mttFullVideoAd = null;
            isTap = false;
        }
        else {
            XLog.d("重新加载免费广告");
            // isTap tells onFullScreenVideoCached to show the ad as soon as it is cached.
            isTap = true;
            videoReady = false;
            nowAdCode = codeId;
            loadVideo();
        }
    }

    public boolean isVideoReady() {
        return videoReady;
    }

    /************************ 广告接口 ****************************/
    @Override
    public void onError(int code, String message) {
        Log.d("csj", "全屏视频错误 onError:code=" + code + " msg="+message);
        // Only readiness is cleared; isTap and nowAdCode stay as they were, so the next showVideo
        // for the same code loads again.
        videoReady = false;
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.d("csj", "FullVideoAd loaded");
        // Readiness is set at load time. The cached callback sets it again and serves any pending
        // tap.
        videoReady = true;
        mttFullVideoAd = ttFullScreenVideoAd;
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("csj", "FullVideoAd show");
                Communication.callJsMethod(Communication.CJSM_FULL_VIDEO_SUCCESS, "");
                HotCloudManager.getInstance().adShow(nowAdCode,"1");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("csj", "FullVideoAd bar click");
                HotCloudManager.getInstance().adClick(nowAdCode);
            }

            @Override
            public void onAdClose() {
                Log.d("csj", "FullVideoAd close");
                Communication.callJsMethod(Communication.CJSM_FULL_VIDEO_CLOSE, "");
            }

            @Override
            public void onVideoComplete() {
                Log.d("csj", "FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("csj", "FullVideoAd skipped");
                Communication.callJsMethod(Communication.CJSM_FULL_VIDEO_CLOSE, "");
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d("csj", "onFullScreenVideoCached");
        videoReady = true;
        // With a tap pending, showVideo runs again for nowAdCode, which now meets its condition,
        // shows the ad and clears isTap.
        if(isTap) {
            showVideo(nowAdCode);
        }
    }
}
