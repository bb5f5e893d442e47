package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralbevik.sdk.IdRes;
import com.ralbevik.sdk.NativeAdManager;
import com.ralbevik.sdk.Ui;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import app.ads.ForbiddenRegistry;
import gameserver.GameServer;

/**
 * The game's ad calls (rewarded videos, banner and native ads, full-screen ads) from the game
 * screen of a logged-in user, after UnityRequest.init has preloaded the ads, as the game's scripts
 * make them.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestAdTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Ui.startGame();
    }

    /** Waits for the next ad to show, then watches it; the latest dialog may be an earlier ad. */
    private static void watchAd() {
        Ui.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Ui.watchAd();
    }

    @Test
    public void rewardedVideoOfTypes1To3Pays() {
        UnityRequest.setCoinsChangeListener("GameRoot");
        for (int type = 1; type <= 3; type++) {
            UnityPlayer.sent.clear();
            UnityRequest.playRewardedVideo(type);
            watchAd();
            Ui.await(() -> UnityPlayer.sent.stream().anyMatch(m -> m.method().equals("onCoinCallBack")));
            String reward = UnityPlayer.sent.stream().filter(m -> m.method().equals("onCoinCallBack"))
                    .findFirst().get().message();
            assertEquals(reward, type != 2, reward.contains("\"redReward\":{\"number\""));
            assertEquals(reward, type != 1, reward.contains("\"coinsReward\":{\"number\""));
        }
        // A red packet that the server refuses still answers, with nothing paid.
        GameServer.failNext("/api/v1/redpacket/reward", 1);
        UnityPlayer.sent.clear();
        UnityRequest.playRewardedVideo(1);
        watchAd();
        Ui.await(() -> UnityPlayer.sent.stream().anyMatch(m -> m.method().equals("onCoinCallBack") && m.message().equals("{}")));
    }

    @Test
    public void bannerAndNativeAdShowAndClose() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        UnityRequest.loadBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) decor.findViewById(IdRes.bannerContainer)).getChildCount());
        UnityRequest.closeBanner();
        ShadowLooper.idleMainLooper();
        assertNull(decor.findViewById(IdRes.bannerContainer));

        UnityRequest.showHbNativeAd("0");
        ShadowLooper.idleMainLooper();
        assertEquals("csj AD", ((TextView) decor.findViewById(IdRes.titleText)).getText().toString());
        decor.findViewById(IdRes.nativeClose).performClick();
        assertNull(decor.findViewById(IdRes.nativeContainer));

        // A native ad asked for before its container is on screen stays cached.
        NativeAdManager.INSTANCE.preloadAd();
        Ui.await(() -> !NativeAdManager.getCachedAds().isEmpty());
        int cached = NativeAdManager.getCachedAds().size();
        NativeAdManager.INSTANCE.showNativeAd(new FrameLayout(activity));
        assertEquals(cached, NativeAdManager.getCachedAds().size());
    }

    /** The card ad shows the full-screen video, as the full-screen call does; loadInterstitial preloads it, after a refused load too. */
    @Test
    public void cardAdAndFullscreenVideoShowTheFullscreenVideo() {
        assertTrue(UnityRequest.isInterstitialReady());
        assertTrue(UnityRequest.isFullscreenVideoReady());
        UnityRequest.showCardAd(0);
        watchAd();
        assertFalse(UnityRequest.isFullscreenVideoReady());
        assertTrue(UnityRequest.isInterstitialReady());

        ForbiddenRegistry.Snapshot open = ForbiddenRegistry.snapshot();
        ForbiddenRegistry.setForbiddenPlatforms(new HashSet<>(Arrays.asList("csj", "ks", "gdt", "baidu")));
        UnityRequest.loadInterstitial();
        ShadowLooper.idleMainLooper();
        ForbiddenRegistry.restore(open);
        UnityRequest.loadInterstitial();
        Ui.await(UnityRequest::isFullscreenVideoReady);
        UnityRequest.showFullscreenVideo();
        watchAd();
        assertFalse(UnityRequest.isFullscreenVideoReady());
    }
}
