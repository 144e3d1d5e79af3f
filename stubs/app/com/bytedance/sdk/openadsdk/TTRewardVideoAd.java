/*
 * Stand-in for the ad service SDK's reward video (see TTAdSdk): showing it plays it through and
 * grants the reward that the AdSlot names.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * The activity is ignored: unlike the real SDK, which plays a full-screen video, this posts
     * every callback at once, always verified.
     */
    public void showRewardVideoAd(Activity activity) {
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName(), 0, "");
                mListener.onAdClose();
            }
        });
    }
}
