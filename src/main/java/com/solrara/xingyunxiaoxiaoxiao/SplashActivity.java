/*
 * Launch screen that either goes straight to the game activity or first shows a TTAdSdk splash ad.
 * First launches, tracked by the "newUser" preference, and launches without network go straight
 * on. Otherwise the ad is requested with a 3000 ms timeout, and an error, a timeout, a skip, the
 * end of the ad or a failure to attach its view all move on. mForceGoMain, shared by the lifecycle
 * methods and goToMainActivity, decides whether a call navigates now. Navigation starts the game
 * by action and category, clears the task and finishes.
 */
package com.solrara.xingyunxiaoxiaoxiao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solrara.util.PackageUtil;
import com.solrara.util.XLog;

public class SplashActivity extends Activity {

    /**
     * Ad slot id sent in the AdSlot request.
     */
    private String mCodeId = "887377596";
    /**
     * Milliseconds the SDK may take to load the splash ad before onTimeout fires.
     */
    private static final int AD_TIME_OUT = 3000;
    private RelativeLayout mSplashContainer = null;
    private TTAdNative mTTAdNative;
    /**
     * True once leaving is due. onStop sets it and onPause clears it, so returning after the app
     * went fully to the background, such as after tapping the ad, navigates in onResume, while a
     * pause without a stop does not.
     */
    private boolean mForceGoMain;
    private static final String TAG = "jswrapper";

    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( com.solrara.xingyunxiaoxiaoxiao.csj.R.layout.activity_splash );

        // Example: the first launch reads the default true, so the ad is skipped even with
        // network; the second launch reads false and shows the ad if a network is available.
        if( checkNewUser() || !PackageUtil.getNetworkState( this ) ) {
            mForceGoMain = true;
            goToMainActivity();
        } else {
            // 显示开屏广告
            mSplashContainer = findViewById(com.solrara.xingyunxiaoxiaoxiao.csj.R.id.splash);
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

            // 加载开屏广告
            loadSplashAd();
        }
    }

    /**
     * Returns true only the first time; it then writes false with commit, which writes
     * synchronously before returning.
     */
    private boolean checkNewUser() {
        // 取得SharePreferences对象
        SharedPreferences userInfo = getSharedPreferences( "userInfo", MODE_PRIVATE );
        XLog.d( "SharedPreferences=" + userInfo );
        boolean ret = userInfo.getBoolean( "newUser", true );
        XLog.d( "newUse  " + ret );
        if( ret ) {
            SharedPreferences.Editor editor = getSharedPreferences( "userInfo", MODE_PRIVATE ).edit();
            editor.putBoolean( "newUser", false);
            editor.commit();
        } 
        return ret;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // 创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Error and timeout both set the flag first, so goToMainActivity navigates at once.
            @MainThread
            @Override
            public void onError(int code, String message) {
                XLog.d( String.valueOf( message ) );
                mForceGoMain = true;
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                mForceGoMain = true;
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                XLog.d( "开屏广告请求成功" );
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only if the container exists and the activity is not
                // finishing; otherwise the game starts at once, and the listeners below are still
                // set on the ad.
                if (view != null && mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    mForceGoMain = true;
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        XLog.d( "onAdClicked" );
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        XLog.d( "onAdShow" );
                    }

                    // Skip and the natural end of the ad both leave for the game; click and show
                    // only log.
                    @Override
                    public void onAdSkip() {
                        XLog.d( "onAdSkip" );
                        mForceGoMain = true;
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        XLog.d( "onAdTimeOver" );
                        mForceGoMain = true;
                        goToMainActivity();
                    }
                });
                // 4: 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag, so the downloading message is logged only on the
                        // first progress callback.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                XLog.d( "下载中..." );
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            XLog.d( "下载暂停..." );
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            XLog.d( "下载失败..." );
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            XLog.d( "下载完成..." );
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            XLog.d( "安装完成..." );
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void onResume() {
        // Navigates on return only when onStop has set the flag since the last onPause.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause so that a pause alone, without onStop, does not trigger
        // navigation on resume.
        mForceGoMain = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * Navigates only when mForceGoMain is already true; otherwise it arms the flag, so the next
     * call or the next onResume navigates. The ad callbacks set it first, so they navigate at once.
     */
    private void goToMainActivity() {
        if ( mForceGoMain) {
            Intent intent = new Intent();
            // Starts the game activity by intent action and category, not by class; NEW_TASK with
            // CLEAR_TASK removes the earlier activities of the task, and finish() ends this one
            // too.
            intent.setAction( "AppActivity" );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            intent.addCategory( "com.solrara.xingyunxiaoxiaoxiao" );
            startActivity( intent );
            finish();

        } else {
            mForceGoMain = true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed so these keys cannot leave the splash; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.d("onDestroy");
    }
}
