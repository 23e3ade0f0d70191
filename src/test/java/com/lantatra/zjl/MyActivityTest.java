/*
 * Robolectric tests that launch MyActivity against the stub ad SDK and then inspect what the ads
 * left behind: the children of each ad container in the content view, the last decor child for the
 * float ad, shadow logs, toasts, permission requests and main-looper tasks. Each test calls
 * launch() itself, so setup such as granting permissions can happen first.
 */
package com.lantatra.zjl;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantatra.ad.AdView;
import com.lantatra.ad.ServerLink;
import com.lantatra.adhbz.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    // The order in which MyActivity's loadAd calls add their layouts to the content view.
    private static final int SPLASH = 0, BANNER = 1, INTERSTITIAL = 2, DOWN = 3;

    private ActivityController<MyActivity> controller;
    private MyActivity activity;
    private AdView adView;

    @Before
    public void resetSwitch() {
        // Static fields outlive a single test, so a case that sets the switch would otherwise leak
        // it into later ones.
        ServerLink.isStartLine = false;
    }

    private void launch() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the ad views are attached and isShown() can be true.
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        adView = MyActivity.adView;
    }

    private ViewGroup container(int place) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each content child holds its own R.id.container; getChildAt returns null for an index
        // past the last child, which would fail here with NullPointerException.
        return content.getChildAt(place).findViewById(R.id.container);
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startAsksForAllThreePermissionsWithCodeZero() {
        launch();
        // MyActivity itself requests nothing, so this is a request made by the AdView calls during
        // launch; the expected order is storage, phone state, internet.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, INTERNET),
                Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void startAsksNothingWhenAllThreeAreGranted() {
        // Granting the same three before launch must leave no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, INTERNET);
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void splashIsShownInItsContainerAtStart() {
        launch();
        assertEquals(1, container(SPLASH).getChildCount());
        assertTrue(container(SPLASH).getChildAt(0).isShown());
    }

    @Test
    public void bannerClickTakesItAwayAndItComesBackAfterTheDelay() {
        launch();
        ViewGroup banner = container(BANNER);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, adView.bannerImage.getVisibility());
        // Both flags are checked: MyActivity's static one, set in onCreate, and the AdView's own.
        assertTrue(MyActivity.isBannerShow && adView.isBannerShow);

        // Clicking the stub placeholder fires onAdClick; the banner must then leave its container
        // and both flags must drop.
        banner.getChildAt(0).performClick();
        assertEquals(0, banner.getChildCount());
        assertNotEquals(View.VISIBLE, adView.bannerImage.getVisibility());
        assertFalse(MyActivity.isBannerShow || adView.isBannerShow);
        assertTrue(logged("MyActivity").containsAll(Arrays.asList("banner显示成功", "banner点击")));

        // Advancing the paused main looper by exactly BANNER_DELAY_MS, 30000 ms, runs the reshow
        // posted after the click; the same container object then gets a fresh child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyActivity.BANNER_DELAY_MS));
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, adView.bannerImage.getVisibility());
        assertTrue(MyActivity.isBannerShow && adView.isBannerShow);
    }

    @Test
    public void bannerCloseButtonTakesItAway() {
        launch();
        assertTrue(adView.bannerClose.isShown());
        adView.bannerClose.performClick();
        assertEquals(0, container(BANNER).getChildCount());
        assertNotEquals(View.VISIBLE, adView.bannerImage.getVisibility());
    }

    @Test
    public void isLineReloadsTheBannerOnlyWhileStartLineIsSet() {
        launch();
        adView.bannerClose.performClick();
        // With the switch still false, isLine leaves the closed banner gone.
        adView.isLine();
        assertEquals(0, container(BANNER).getChildCount());

        ServerLink.isStartLine = true;
        // Once the switch is set, the same call brings one banner back.
        adView.isLine();
        assertEquals(1, container(BANNER).getChildCount());
    }

    @Test
    public void showInterstitialShowsItAndLoadsTheNext() {
        launch();
        assertEquals(0, container(INTERSTITIAL).getChildCount());
        // Shows the ad loaded in onCreate; the stub moves that view into the container and calls
        // onAdPresent.
        MyActivity.showInterstitial();
        assertEquals(1, container(INTERSTITIAL).getChildCount());
        assertTrue(logged("MyActivity").contains("插屏曝光成功"));
        // One load at start, one for the next after the show.
        assertEquals(2, logged("AdView").stream().filter("ad loaded"::equals).count());
    }

    @Test
    public void showInterstitialLoadsFirstWhenNoneIsReady() {
        launch();
        // Recycling clears the stub's loaded view, so isReady() is false and the show has to load
        // first; one child must still appear.
        adView.onDestroy(AdView.interstitial_ID);
        MyActivity.showInterstitial();
        assertEquals(1, container(INTERSTITIAL).getChildCount());
    }

    @Test
    public void floatAdSitsOnTheDecorViewAtLeftCenter() {
        launch();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float ad is expected as the decor view's last child, not inside the content view.
        View ad = decor.getChildAt(decor.getChildCount() - 1);
        // The stub copies FloatAd's static gravity into the layout params, so this checks the
        // value AdView set.
        assertEquals(Gravity.LEFT | Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertTrue(ad.isShown());
    }

    @Test
    public void finishingTheDownloadReportsSuccessAndLoadsTheNext() {
        launch();
        View overlay = adView.downView;
        assertFalse(overlay.isShown());
        adView.showAd(AdView.down_ID);
        assertTrue(overlay.isShown());
        View ad = container(DOWN).getChildAt(0);

        // For the download type, the stub's click calls onAdClick and then onStimulateSuccess,
        // which must end in the success toast and a hidden overlay.
        ad.performClick();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertFalse(overlay.isShown());
        assertTrue(logged("MyActivity").containsAll(Arrays.asList("激励下载曝光成功", "激励下载点击", "完成激励下载任务")));

        adView.showAd(AdView.down_ID);
        assertTrue(overlay.isShown());
        // A different view proves that a new ad was loaded after the success rather than the old
        // one reused.
        assertNotSame(ad, container(DOWN).getChildAt(0));
    }

    @Test
    public void closingTheDownloadOverlayReportsFailure() {
        launch();
        adView.showAd(AdView.down_ID);
        // button1 inside the overlay acts as its close button, and closing counts as failure.
        adView.downView.findViewById(R.id.button1).performClick();
        assertFalse(adView.downView.isShown());
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithNoAdLoadedShowsAnInterstitialAndReportsSuccess() {
        launch();
        // With no download ad ready, the expected result is an interstitial instead, no overlay,
        // and the success toast.
        adView.onDestroy(AdView.down_ID);
        adView.showAd(AdView.down_ID);
        assertFalse(adView.downView.isShown());
        assertEquals(1, container(INTERSTITIAL).getChildCount());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onDestroyRecyclesOnlyThatPlace() {
        launch();
        adView.onDestroy(AdView.splash_ID);
        assertEquals(0, container(SPLASH).getChildCount());
        assertEquals(1, container(BANNER).getChildCount());
    }

    @Test
    public void destroyingTheActivityRecyclesEveryAd() {
        launch();
        MyActivity.showInterstitial();
        adView.showAd(AdView.down_ID);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View floatAd = decor.getChildAt(decor.getChildCount() - 1);
        // The containers are captured before destroy so that their children can still be checked
        // afterwards.
        List<ViewGroup> containers = Arrays.asList(container(SPLASH), container(BANNER), container(INTERSTITIAL), container(DOWN));

        // Full teardown reaches MyActivity.onDestroy, whose onDestroyAll must empty every
        // container and detach the float ad from the decor view.
        controller.pause().stop().destroy();
        for (ViewGroup container : containers) {
            assertEquals(0, container.getChildCount());
        }
        assertNull(floatAd.getParent());
    }
}
