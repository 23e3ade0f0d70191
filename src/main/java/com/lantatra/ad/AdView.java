/*
 * Wraps a mobile ad SDK's IAdWorker objects for one activity, covering banner, splash,
 * interstitial, float and rewarded-download placements keyed by the string constants below.
 * Callers first pass the host activity to init. They then call loadAd per placement to inflate a
 * container over the activity content and create the worker, showAd to display it, and onDestroy
 * or onDestroyAll to recycle workers. Placements are picked by comparing the passed string with ==
 * against the constants, so callers pass these constant fields; in loadAd and showAd any unmatched
 * string goes to the download branch. Listener callbacks report to the host activity through
 * addEvent and drive the banner close controls and the static mHasStimulate flag.
 */
package com.lantatra.ad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantatra.adhbz.mi.R;
import com.lantatra.zjl.MyActivity;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdView {
    private static final String TAG = "AdView";
    /**
     * Placement ids: besides being handed to the SDK's load calls, they are the selector values
     * that loadAd, showAd and onDestroy compare against.
     */
    public  static final String down_ID = "YOUR_DOWN_AD_ID";
    public  static final String banner_ID = "YOUR_BANNER_AD_ID";//横幅广告
    public static final String interstitial_ID = "YOUR_INTERSTITIAL_AD_ID";
    public  static final String splash_ID = "YOUR_SPLASH_AD_ID";//开屏
    public static final String float_ID = "YOUR_FLOAT_AD_ID";
    /**
     * One worker per placement. Each stays null until its loadAd branch creates it (or showAd, for
     * the banner), and recycling never resets it to null.
     */
    private IAdWorker mSplashAd = null;
    private IAdWorker mBannerAd = null;

    private IAdWorker mInterstitialAd = null;
    private IAdWorker mFloatAd = null;
    private IAdWorker mDownAd = null;
    /**
     * Static flag shared across instances. It is set when the download ad reports loaded, cleared
     * on dismiss or failure, and read by showAd to decide whether the download ad can be shown.
     */
    public static boolean mHasStimulate = false;
    private Activity m_activity = null;
    /**
     * Same object as m_activity, cast to MyActivity so listeners can call addEvent, buySuccess,
     * buyFail and delayShowBanner.
     */
    private MyActivity _activity = null;
    /**
     * Containers found inside the inflated layouts; each worker renders into its own one.
     */
    private ViewGroup containerBanner = null;

    private ViewGroup containersplash = null;
    private ViewGroup containerInterstitial = null;
    private ViewGroup containerDown = null;
    /**
     * Public, so the host activity can reach the download overlay and the banner close button and
     * image.
     */
    public View downView = null;
    public Button bannerClose = null;
    public ImageView bannerImage = null;


    /**
     * Must run before loadAd and showAd, since both use the stored activity; the cast throws
     * ClassCastException if the activity is not a MyActivity.
     */
    public void init(Activity activity){
        m_activity = activity;
        _activity = (MyActivity) activity;
        // Runtime permission requests exist only from Android 6.0 (API 23); on older versions
        // install-time grants apply, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three permissions is missing, all three are requested together
            // with request code 0; the result goes to the activity's onRequestPermissionsResult,
            // not to this class.
            if (ContextCompat.checkSelfPermission(m_activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(m_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(m_activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(m_activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET
                }, 0);
            }
        }
    }
    /**
     * When ServerLink.isStartLine is set and a banner worker already exists, this recycles it and
     * hides the close controls. It then lets showAd call loadAndShow on the same worker field.
     */
    public void isLine(){
        if (ServerLink.isStartLine){
            if (mBannerAd != null){
                onDestroy(AdView.banner_ID);
                showBannerClose(false);
                showAd(AdView.banner_ID);
            }
        }
    }
    /**
     * Prepares one placement without always showing it: banner and float only create the worker,
     * splash loads and shows at once, and interstitial and download start loading. Each call
     * inflates a new layout on top of the activity content, so a second call for a placement
     * stacks another overlay and replaces the worker field.
     */
    public void loadAd(String adPlace) {
        if (adPlace == banner_ID) {
            // Full width, content height; addContentView places the layout over whatever the
            // activity already shows.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View bannerView = LayoutInflater.from(m_activity).inflate(R.layout.banner_ad, null);

            containerBanner = bannerView.findViewById(R.id.container);
            m_activity.addContentView(bannerView, lp);
            bannerClose=bannerView.findViewById(R.id.button1);
            bannerImage = bannerView.findViewById(R.id.imageView1);
            // Close button and image get the same setVisibility(255) value that
            // showBannerClose(false) uses, until onAdPresent calls showBannerClose(true).
            bannerClose.setVisibility(255);
            bannerImage.setVisibility(255);
            // A close tap hides the controls and recycles the banner worker; the field is kept, so
            // a later showAd calls loadAndShow on it again.
            bannerClose.setOnClickListener(new View.OnClickListener( ) {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "button1 :onClick " );
                    if(mBannerAd!=null) {
                        showBannerClose(false);
                        onDestroy(AdView.banner_ID);
                    }
                }
            });
            try {
                // Creating the worker loads nothing; the banner is only fetched when showAd calls
                // loadAndShow.
                mBannerAd = AdWorkerFactory.getAdWorker(m_activity, containerBanner, new MimoAdListener( ) {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "onAdPresent");

                        _activity.addEvent("banner显示成功");
                        showBannerClose(true);
                    }
                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "onAdClick");
                        // A click tears the banner down, clears both the static and instance
                        // isBannerShow flags, and leaves re-showing to the activity's
                        // delayShowBanner.
                        showBannerClose(false);
                        onDestroy(AdView.banner_ID);
                        _activity.addEvent("banner点击");
                        MyActivity.isBannerShow=false;
                        isBannerShow=false;
                        _activity.delayShowBanner();
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "onAdDismissed");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "onAdFailed");
                    }

                    @Override
                    public void onAdLoaded(int size) {
                        Log.e(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onStimulateSuccess() {
                        Log.e(TAG, "onStimulateSuccess");
                    }
                }, AdType.AD_BANNER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(adPlace == splash_ID){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The splash ad loads and shows as soon as its worker exists; its listener only logs.
            View splashView = LayoutInflater.from(m_activity).inflate(R.layout.splash_ad, null);
            containersplash = splashView.findViewById(R.id.container);
            m_activity.addContentView(splashView, lp);

            try {
                mSplashAd = AdWorkerFactory.getAdWorker(m_activity, containersplash, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.d(TAG, "onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, "onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.d(TAG, "onAdDismissed");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "ad fail message : " + s);
                    }

                    @Override
                    public void onAdLoaded(int i) {

                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_SPLASH);
                // Inside the try, so a throw from getAdWorker or from loading is printed instead
                // of escaping loadAd.
                mSplashAd.loadAndShow(splash_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(adPlace == interstitial_ID){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The interstitial reuses the splash layout for its container.
            View InterstitialView = LayoutInflater.from(m_activity).inflate(R.layout.splash_ad, null);
            containerInterstitial = InterstitialView.findViewById(R.id.container);
            m_activity.addContentView(InterstitialView, lp);
            try {
                mInterstitialAd = AdWorkerFactory.getAdWorker(m_activity, containerInterstitial, new MimoAdListener( ) {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "onAdPresent");
                        _activity.addEvent("插屏曝光成功");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "onAdClick");
                        _activity.addEvent("插屏点击");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "onAdDismissed");
                    }

                    @Override
                    public void onAdFailed(String s) {

                        Log.e(TAG, "onAdFailed");
                        _activity.addEvent("插屏加载失败:"+s);
                    }

                    @Override
                    public void onAdLoaded(int size) {
                        Log.e(TAG, "ad loaded");
                    }

                    @Override
                    public void onStimulateSuccess() {

                        _activity.addEvent("插屏加载成功");
                    }
                }, AdType.AD_INTERSTITIAL);
                // Only loads here; showAd decides between showing now and reloading.
                mInterstitialAd.load(interstitial_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(adPlace == float_ID){
            try {
                // The float ad draws into the window's decor view instead of an inflated
                // container.
                mFloatAd = AdWorkerFactory.getAdWorker(m_activity, (ViewGroup) m_activity.getWindow().getDecorView(), new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "onAdDismissed");
                    }

                    @Override
                    public void onAdFailed(String s) {
                    }

                    @Override
                    public void onAdLoaded(int size) {
                    }

                    @Override
                    public void onStimulateSuccess() {

                    }
                }, AdType.AD_FLOAT_AD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so this static setting runs even when creating the worker threw.
            FloatAd.setGravity(Gravity.LEFT | Gravity.CENTER);

        }else{
            // Any other placement string, down_ID included, builds the rewarded-download overlay.
            try {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                downView = LayoutInflater.from(m_activity).inflate(R.layout.stimulate_ad_layout, null);
                containerDown = downView.findViewById(R.id.container);
                m_activity.addContentView(downView, lp);
                downView.setVisibility(255);
                // Unlike the other workers, this one gets the application context rather than the
                // activity.
                mDownAd = AdWorkerFactory.getAdWorker(m_activity.getApplicationContext(), containerDown, new MimoAdListener() {
                            @Override
                            public void onAdPresent() {
                                Log.e(TAG, "onAdPresent");
                                _activity.addEvent("激励下载曝光成功");
                            }

                            @Override
                            public void onAdClick() {
                                Log.e(TAG, "onAdClick");
                                _activity.addEvent("激励下载点击");
                            }

                            @Override
                            public void onAdDismissed() {
                                Log.e(TAG, "onAdDismissed");
                                // Dismissal clears the flag, so showAd takes its fallback path
                                // until a new load reports success.
                                mHasStimulate=false;
                            }

                            @Override
                            public void onAdFailed(String s) {
                                Log.e(TAG, "onAdFailed : "+s);
                                mHasStimulate=false;
                                _activity.addEvent("激励下载加载失败:"+s);

                            }

                            @Override
                            public void onAdLoaded(int i) {
                                Log.e(TAG, "onAdLoaded : "+i);
                                // The only place the flag becomes true, which lets showAd display
                                // the download ad.
                                mHasStimulate=true;
                            }

                            @Override
                            public void onStimulateSuccess() {
                                // When the download task completes, the overlay's visibility is
                                // set and buySuccess is reported. The next download ad is then
                                // loaded at once; a failure of that load is printed and not
                                // rethrown.
                                Log.e(TAG, "onStimulateSuccess");
                                _activity.addEvent("完成激励下载任务");
                                downView.setVisibility(255);
                                _activity.buySuccess();
                                try {
                                    mDownAd.load(down_ID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, AdType.AD_STIMULATE_DOWNLOAD);

                // Closing the overlay reports buyFail to the activity and logs a close event.
                downView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener( ) {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "button1 :onClick " );
                        _activity.addEvent("激励下载加载关闭");
                        downView.setVisibility(255);
                        _activity.buyFail();
                    }
                });
                downView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener( ) {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "button2 :onClick " );
                    }
                });

                // First load. showAd can display the ad only after onAdLoaded has set
                // mHasStimulate.
                mDownAd.load(down_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Toggles the banner close button and image together; both must have been found by loadAd's
     * banner branch, or this throws NullPointerException.
     */
    public void showBannerClose(boolean isShow){
        if (isShow){
            bannerClose.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.VISIBLE);
        }else {
            bannerClose.setVisibility(255);
            bannerImage.setVisibility(255);
        }
    }
    /**
     * Set true only when showAd asks an existing banner worker to load and show; cleared by the
     * click handler from loadAd.
     */
    public boolean isBannerShow = false;
    /**
     * Displays a placement. Exceptions from any branch are printed and swallowed, including a
     * NullPointerException when loadAd was not called first.
     */
    public void showAd(String adPlace){
        try {
            if(adPlace == banner_ID) {
                _activity.addEvent("显示banner");
                // With no worker yet, this only creates one, using containerBanner, which is null
                // if loadAd never ran. Nothing is shown until the next showAd call reaches
                // loadAndShow. This listener only logs and toggles the close controls.
                if (mBannerAd == null){
                    mBannerAd = AdWorkerFactory.getAdWorker(m_activity, containerBanner, new MimoAdListener( ) {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "onAdPresent");
                            showBannerClose(true);
                        }

                        @Override
                        public void onAdClick() {
                            Log.e(TAG, "onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.e(TAG, "onAdDismissed");
                        }

                        @Override
                        public void onAdFailed(String s) {
                            Log.e(TAG, "onAdFailed");
                        }

                        @Override
                        public void onAdLoaded(int size) {
                            Log.e(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onStimulateSuccess() {
                            Log.e(TAG, "onStimulateSuccess");
                        }
                    }, AdType.AD_BANNER);

                }else {
                    mBannerAd.loadAndShow(banner_ID);
                    isBannerShow=true;
                }
            } else if (adPlace==interstitial_ID) {
                _activity.addEvent("显示插屏");
                // 判断广告是否可以展示
                if (mInterstitialAd.isReady()){
                    mInterstitialAd.show();
                    mInterstitialAd.load(interstitial_ID);
                }else{
                    mInterstitialAd.load(interstitial_ID);
                    mInterstitialAd.show();
                }
            }
            else if (adPlace==float_ID){
                mFloatAd.loadAndShow(float_ID);
            } else {
                // Without a loaded download ad, the fallback shows an interstitial through
                // MyActivity and still calls buySuccess, so buySuccess is reported on both paths.
                if (mHasStimulate){
                    _activity.addEvent("显示激励下载");
                    downView.setVisibility(View.VISIBLE);
                    mDownAd.show();
                }else {
                    _activity.addEvent("显示激励下载失败");
                    MyActivity.showInterstitial();
                    _activity.buySuccess();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Recycles only the worker whose constant matches adPlace by reference; an unmatched string
     * recycles nothing. Here down_ID selects the download worker, unlike loadAd and showAd, where
     * it simply falls to the last branch. Fields are not reset to null, and any exception is
     * silently dropped.
     */
    public void onDestroy(String adPlace) {
        try {
            if(mBannerAd != null && adPlace==banner_ID) {
                mBannerAd.recycle();
            }
            if (mInterstitialAd != null && adPlace==interstitial_ID)
                mInterstitialAd.recycle();
            if(mSplashAd != null && adPlace==splash_ID) {
                mSplashAd.recycle();
            }
            if(mFloatAd != null && adPlace==float_ID) {
                mFloatAd.recycle();
            }
            if(mDownAd != null && adPlace==down_ID) {
                mDownAd.recycle();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Recycles every worker that was created. A single try covers all five, so a throw from one
     * recycle skips the ones after it.
     */
    public void onDestroyAll() {
        try {
            if (mBannerAd != null) {
                mBannerAd.recycle();
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.recycle();
            }
            if (mSplashAd != null) {
                mSplashAd.recycle();
            }
            if (mFloatAd != null) {
                mFloatAd.recycle();
            }
            if (mDownAd != null) {
                mDownAd.recycle();
            }
        } catch (Exception e) {
        }
    }
}
