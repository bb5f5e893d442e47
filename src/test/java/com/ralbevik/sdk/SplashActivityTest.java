package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.ads.ForbiddenRegistry;
import gameserver.GameServer;

/** S2: the launcher on a later launch, with consent given before. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String GAME = "com.unity3d.player.UnityPlayerActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        GameRewardManager.getInstance().setPrivacyAccepted(app);
    }

    @Test
    public void withoutAdTheFallbackOpensTheGameAfterFiveSeconds() throws Exception {
        // As in a fresh process whose ad aggregator has not started yet: no splash ad can show.
        Field initialized = ForbiddenRegistry.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        boolean wasInitialized = initialized.getBoolean(null);
        initialized.setBoolean(null, false);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(ShadowDialog.getLatestDialog());
            ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(splash).getNextStartedActivity());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(GAME, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            initialized.setBoolean(null, wasInitialized);
        }
    }

    @Test
    public void afterAnAdClickTheGameOpensOnceOnReturn() {
        GameRewardManager.getInstance().init(app);
        ShadowLooper.idleMainLooper();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        SplashActivity splash = controller.get();
        ViewGroup container = splash.findViewById(IdRes.adContainer);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        ad.performClick();
        controller.pause().resume();
        assertEquals(GAME, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Ui.withText(ad, "关闭").performClick();
        // The ad closed, and the game was not opened a second time.
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
