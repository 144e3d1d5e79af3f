/*
 * Stand-in for the ad service SDK's ad loader (see TTAdSdk). Each load answers later on the main
 * looper, as the service would, with ads made from the AdSlot; an empty code id, or no network when
 * the answer is due, answers onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int ERROR_NO_CODE_ID = 40004;
    private static final int ERROR_NETWORK = -2;

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /** The shown part of every stand-in ad: a coloured box with the words "ad CODE_ID". */
    static TextView adView(Context context, AdSlot slot, int color) {
        TextView view = new TextView(context);
        view.setText("ad " + slot.getCodeId());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void answer(final AdSlot slot, final ErrorListener listener, final Runnable load) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (slot.getCodeId().isEmpty()) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                } else if (!online()) {
                    listener.onError(ERROR_NETWORK, "network is unavailable");
                } else {
                    load.run();
                }
            }
        });
    }

    private boolean online() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The timeout is ignored in this stub, so onTimeout is never called, unlike the SDK, which
     * calls it when loading takes longer than the timeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(mContext, slot));
            }
        });
    }

    /**
     * Banner, feed and interstitial loads differ here only in box colour, unlike the SDK, which
     * serves a different ad format for each.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(0, 120, 200));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(0, 140, 70));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(130, 50, 160));
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final int color) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(adView(mContext, slot, color), slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }
}
