/*
 * Stand-in for the ad service SDK's splash ad (see TTAdSdk): a coloured box with a skip button.
 * Once shown, its countdown runs; a tap on the box gives onAdClicked, on the button onAdSkip.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    public static final int COUNTDOWN_MS = 5000;
    private static final int INTERACTION_TYPE_BROWSER = 2;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout mView;
    private AdInteractionListener mListener;

    private final Runnable mTimeOver = new Runnable() {
        @Override
        public void run() {
            mListener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        mView = new FrameLayout(context);
        TextView box = TTAdNative.adView(context, slot, Color.rgb(220, 60, 40));
        // A tap only reports the click here, whereas the real SDK also opens the ad's landing
        // page.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(mView, INTERACTION_TYPE_BROWSER);
            }
        });
        mView.addView(box);
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.BLACK);
        skip.setBackgroundColor(Color.WHITE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTAdNative.MAIN.removeCallbacks(mTimeOver);
                mListener.onAdSkip();
            }
        });
        mView.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The app sets its listener right after adding the view, so the show is told
                // once that has run.
                TTAdNative.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdShow(mView, INTERACTION_TYPE_BROWSER);
                        TTAdNative.MAIN.postDelayed(mTimeOver, COUNTDOWN_MS);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                TTAdNative.MAIN.removeCallbacks(mTimeOver);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Always 2 here, whereas the real SDK returns the interaction type of the ad it loaded, which
     * varies by ad.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /**
     * Ignored in this stub; the real SDK reports download progress to this listener for ads that
     * download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
