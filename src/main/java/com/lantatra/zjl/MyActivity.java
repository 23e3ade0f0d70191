/*
 * Creates one AdView in onCreate, loads all five ad places, and shows the banner and float ad at
 * once, while the interstitial and download stay loaded until a later showAd. The AdView sits in a
 * static field so that the static showInterstitial can reach it, and onDestroy recycles every ad
 * through it.
 */
package com.lantatra.zjl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lantatra.ad.AdView;

public class MyActivity extends Activity {
    private static final String TAG = "MyActivity";
    static final long BANNER_DELAY_MS = 30000;
    public static boolean isBannerShow = false;
    // Static, since showInterstitial is static.
    static AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = new AdView();
        adView.init(this);
        adView.loadAd(AdView.splash_ID);
        adView.loadAd(AdView.banner_ID);
        adView.loadAd(AdView.interstitial_ID);
        adView.loadAd(AdView.float_ID);
        adView.loadAd(AdView.down_ID);
        adView.showAd(AdView.banner_ID);
        isBannerShow = true;
        adView.showAd(AdView.float_ID);
    }

    public void addEvent(String event) {
        Log.i(TAG, event);
    }

    public void delayShowBanner() {
        // Posts on the main looper, so the reshow runs on the UI thread 30 seconds later,
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.showAd(AdView.banner_ID);
                isBannerShow = true;
            }
        }, BANNER_DELAY_MS);
    }

    public void buySuccess() {
        Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show();
    }

    public void buyFail() {
        Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Throws NullPointerException if called before any onCreate, since adView is still null then.
     */
    public static void showInterstitial() {
        adView.showAd(AdView.interstitial_ID);
    }

    @Override
    protected void onDestroy() {
        adView.onDestroyAll();
        super.onDestroy();
    }
}
