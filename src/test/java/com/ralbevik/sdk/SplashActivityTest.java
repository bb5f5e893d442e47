package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.balls.R;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ads.AdConfig;
import app.ads.AdEventAdapter;
import app.ads.ForbiddenRegistry;
import gameserver.GameServer;

/**
 * The launcher. The ad aggregator stays started in this JVM once started, so the cases run in
 * name order: the later launch that finds it not started yet comes first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {
    private static final String GAME = "com.unity3d.player.UnityPlayerActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        GameServer.ensureStarted();
    }

    private static String started(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Later launches skip the dialog. Before the ad aggregator starts, the fallback opens the game
     * after 5.2 s. Then the splash ad shows until closed, or until the user comes back from its
     * click, and the game opens once; a slot that cannot load opens the game at once.
     */
    @Test
    public void consentFromAnEarlierLaunchSkipsTheDialog() {
        GameRewardManager.getInstance().setPrivacyAccepted(app);
        // Frames run only as the clock moves, so that no frame callback moves it past the fallback.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(GAME, started(splash));
        assertTrue(splash.isFinishing());

        ForbiddenRegistry.init(new AdConfig.Builder(app).build(), new AdEventAdapter(), null);
        ShadowLooper.idleMainLooper();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = splash.findViewById(IdRes.adContainer);
        // The shown ad stops the fallback.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Ui.withText(container, "关闭").performClick();
        assertEquals(GAME, started(splash));
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        splash = controller.get();
        container = splash.findViewById(IdRes.adContainer);
        container.getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals(GAME, started(splash));
        Ui.withText(container, "关闭").performClick();
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ForbiddenRegistry.Snapshot open = ForbiddenRegistry.snapshot();
        ForbiddenRegistry.setForbiddenPlatforms(Set.of("csj", "ks", "gdt", "baidu"));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ForbiddenRegistry.restore(open);
        assertEquals(0, ((ViewGroup) splash.findViewById(IdRes.adContainer)).getChildCount());
        assertEquals(GAME, started(splash));
    }

    /**
     * The first launch shows the privacy dialog: declining closes the splash; agreeing stores
     * consent and starts the SDKs.
     */
    @Test
    public void firstLaunchAsksForConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        Ui.tapInDialog(app.getString(R.string.cancel));
        assertTrue(splash.isFinishing());
        assertFalse(GameRewardManager.getInstance().isPrivacyAccepted(app));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = Ui.tapInDialog(app.getString(R.string.agree_and_continue));
        assertFalse(dialog.isShowing());
        assertTrue(GameRewardManager.getInstance().isPrivacyAccepted(app));
        assertSame(app, CoinSdk.getInstance().getContext());
        assertFalse(splash.isFinishing());
    }
}
