/*
 * Preloads and shows rewarded video ads, holding one loaded ad and a readiness flag; loadVideo
 * does nothing while an ad is ready. showVideo ignores a call that comes within 1000 ms of the
 * last accepted call, unless a tap is pending. It shows a ready ad that was loaded for the same
 * code, and otherwise marks a pending tap, switches codes and reloads, after which
 * onRewardVideoCached calls showVideo back. A verified reward sends the success event to JS, and
 * every reward callback clears readiness and starts the next preload. Shows and bar clicks are
 * reported to HotCloudManager.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solrara.Communication;
import com.solrara.util.XLog;
import com.solrara.xingyunxiaoxiaoxiao.hotCloud.HotCloudManager;

import java.util.Calendar;

public class ADVideoManager implements TTAdNative.RewardVideoAdListener
{
    private static final String TAG = "jswrapper";

    private static ADVideoManager instance = null;
    public static ADVideoManager getInstance() {
        if(instance == null) {
            instance = new ADVideoManager();
        }
        return instance;
    }

    //穿山甲
    private TTAdNative mTTAdNative;

    private Context mContext;

    private boolean videoReady = false;
    private boolean isTap = false;
    /**
     * Time of the last accepted showVideo call, starting at object creation.
     */
    private long curTime = Calendar.getInstance().getTimeInMillis();
    /**
     * Slot id of the current load; showVideo replaces it when asked for a different code.
     */
    private String nowAdCode = "YOUR_REWARD_VIDEO_CODE_ID";

    /**
     * Cleared after showing, so the same ad object is not shown twice.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mHasShowDownloadActive = false;

    /**
     * ctx must be an Activity, because showVideo casts it for showRewardVideoAd.
     */
    public void init(Context ctx, RelativeLayout rl)
    {
        mContext = ctx;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(ctx);

        loadVideo();
    }

    /** 开始加载激励广告 */
    public void loadVideo() {
        // Skips the load while an ad is ready. showVideo clears videoReady before calling this, so
        // a reload for a new code still goes ahead.
        if(isVideoReady()) {
            return;
        }

        XLog.d("加载激励广告: " + nowAdCode);
        // The reward name, the amount of 20 and the user id go with the request, and the outcome
        // comes back in onRewardVerify.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nowAdCode)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(20)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(1) //设置期望视频播放的方向（竖屏）
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }

    public void showVideo(String codeId) {
        // 防止重复点击
        long tmpTime = Calendar.getInstance().getTimeInMillis();
        // For example, a call accepted at t=5000 followed by one at t=5800 gives 800 <= 1000, so
        // the second returns; at t=6200 it would go ahead. A pending tap skips this check, so the
        // callback from onRewardVideoCached is not dropped.
        if(tmpTime - curTime <= 1000 && !isTap) {
            return;
        }
        // Updated before the branch, so a call that only starts a reload also counts toward the
        // window.
        curTime = tmpTime;

        if (isVideoReady() && mttRewardVideoAd != null && codeId.equals(nowAdCode)) {
            XLog.d("显示激励广告");
            mttRewardVideoAd.showRewardVideoAd((Activity)mContext);
            // videoReady stays true until onRewardVerify or onVideoError, but the null ad sends
            // the next showVideo to the reload branch.
            mttRewardVideoAd = null;
            isTap = false;
        }
        else {
            XLog.d("重新加载激励广告");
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
        XLog.d("onError:code=" + code + " msg="+message);
        // Clearing readiness lets the next loadVideo go ahead; a pending isTap stays set.
        videoReady = false;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        XLog.d("onRewardVideoAdLoad");
        videoReady = true;
        mttRewardVideoAd = ttRewardVideoAd;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                XLog.d("rewardVideoAd show");
                Communication.callJsMethod(Communication.CJSM_VIDEO_SHOW, "");
                HotCloudManager.getInstance().adShow(nowAdCode, "1");
            }

            @Override
            public void onAdVideoBarClick() {
                XLog.d("rewardVideoAd bar click");
                HotCloudManager.getInstance().adClick(nowAdCode);
            }

            @Override
            public void onAdClose() {
                XLog.d("rewardVideoAd close");
            }

            @Override
            public void onVideoComplete() {
                XLog.d("rewardVideoAd complete");
            }

            @Override
            public void onVideoError() {
                XLog.d("rewardVideoAd error");
                // A playback error clears readiness so that the next load is not skipped.
                videoReady = false;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                XLog.d("verify:" + rewardVerify + " amount:" + rewardAmount +
                        " name:" + rewardName );
                // The reward event goes to JS only for a verified view.
                if (rewardVerify) {
                    Communication.callJsMethod(Communication.CJSM_VIDEOSUCCESS, "");
                }

                // loadVideo returns early while videoReady is true, so readiness is cleared first.
                // The next ad is then preloaded after every reward callback, whether verified or
                // not.
                videoReady = false;
                loadVideo();
            }

            @Override
            public void onSkippedVideo() {
                XLog.d("rewardVideoAd has onSkippedVideo");
            }
        });
        // The download callbacks only log. mHasShowDownloadActive is cleared on idle and set on
        // the first active update.
        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.d("onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.d("onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                XLog.d("onDownloadFailed=="+"totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                XLog.d("onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {

                XLog.d("onInstalled==,fileName="+fileName+",appName="+appName);
            }
        });
    }

    @Override
    public void onRewardVideoCached() {
        XLog.d("onRewardVideoCached isTap:"+isTap);
        videoReady = true;
        // Serves a tap left pending by showVideo. With videoReady true, showVideo shows the ad if
        // the code still matches, and isTap lets it past the 1000 ms window.
        if(isTap) {
            showVideo(nowAdCode);
        }
    }
}
