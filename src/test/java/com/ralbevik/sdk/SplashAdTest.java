package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.ads.AdEventAdapter;
import app.ads.ForbiddenRegistry;

/**
 * S2's splash ad on a later launch: shown in the splash screen until closed, then the game opens;
 * a splash slot that cannot load opens the game at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private ForbiddenRegistry.Snapshot saved;

    @Before
    public void setUp() {
        gameserver.GameServer.ensureStarted();
        saved = ForbiddenRegistry.snapshot();
        GameRewardManager.getInstance().setPrivacyAccepted(RuntimeEnvironment.getApplication());
        ForbiddenRegistry.init(new AdConfig.Builder(RuntimeEnvironment.getApplication()).build(), new AdEventAdapter(), null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ForbiddenRegistry.restore(saved);
    }

    @Test
    public void splashAdShowsUntilClosedThenGameOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup adContainer = splash.findViewById(IdRes.adContainer);
        ViewGroup ad = (ViewGroup) adContainer.getChildAt(0);

        // The shown ad stops the 5.2 s fallback.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        Ui.withText(ad, "关闭").performClick();
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSlotThatCannotLoadOpensGameAtOnce() {
        ForbiddenRegistry.setForbiddenPlatforms(new HashSet<>(Arrays.asList("csj", "ks", "gdt", "baidu")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) splash.findViewById(IdRes.adContainer)).getChildCount());
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
