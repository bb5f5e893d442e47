package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.ads.ForbiddenRegistry;
import gameserver.GameServer;

/** S2: the launcher on later launches, with consent given before. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String GAME = "com.unity3d.player.UnityPlayerActivity";

    @Test
    public void laterLaunches() throws Exception {
        GameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        GameRewardManager.getInstance().setPrivacyAccepted(app);
        // Frames run only as the clock moves, so that no frame callback moves it past the fallback.
        ShadowChoreographer.setPaused(true);

        // While the ad aggregator has not started, no splash ad shows: the fallback opens the game.
        Field initialized = ForbiddenRegistry.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(GAME, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the SDKs started, the splash ad shows; after a click on it the game opens once.
        GameRewardManager.getInstance().init(app);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        splash = controller.get();
        ViewGroup container = splash.findViewById(IdRes.adContainer);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        ad.performClick();
        controller.pause().resume();
        assertEquals(GAME, shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Ui.withText(ad, "关闭").performClick();
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
