package com.ralbevik.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.balls.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * S2's first launch: the splash shows the privacy dialog; agreeing stores consent and starts the
 * SDKs, declining closes the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPrivacyTest {

    @BeforeClass
    public static void startServer() {
        gameserver.GameServer.ensureStarted();
    }

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        return splash;
    }

    @Test
    public void agreeStoresConsentAndStartsSdks() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = launch();
        Dialog dialog = Ui.tapInDialog(app.getString(R.string.agree_and_continue));
        assertFalse(dialog.isShowing());
        assertTrue(GameRewardManager.getInstance().isPrivacyAccepted(app));
        assertSame(app, CoinSdk.getInstance().getContext());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void declineClosesSplash() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = launch();
        Ui.tapInDialog(app.getString(R.string.cancel));
        assertTrue(splash.isFinishing());
        assertFalse(GameRewardManager.getInstance().isPrivacyAccepted(app));
    }
}
