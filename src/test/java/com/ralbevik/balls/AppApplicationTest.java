/*
 * Checks what the application start does with and without consent saved on an earlier launch.
 * Robolectric creates AppApplication before each test, so the first test sees a start without
 * consent. The second stores consent and calls onCreate again to replay a later launch.
 */
package com.ralbevik.balls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.sdk.GameRewardManager;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application start hands its context to the reward manager; the SDKs start at once only
 * when consent was given on an earlier launch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @BeforeClass
    public static void startServer() {
        gameserver.GameServer.ensureStarted();
    }

    @Test
    public void firstLaunchStartsNoSdk() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.instance);
        assertSame(app, GameRewardManager.getInstance().getContext());
        // Nothing has stored consent before this first start.
        assertFalse(GameRewardManager.getInstance().isPrivacyAccepted(app));
        // Without consent the coin SDK has not been handed this context.
        assertNotSame(app, CoinSdk.getInstance().getContext());
    }

    @Test
    public void laterLaunchWithConsentStartsSdksAndAnalytics() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        GameRewardManager.getInstance().setPrivacyAccepted(app);
        // onCreate is called a second time by hand, now with consent already stored, as on a later
        // launch.
        app.onCreate();
        assertSame(app, CoinSdk.getInstance().getContext());
        // The analytics channel is set by that second start.
        assertEquals("official", TalkingDataSDK.getChannel());
    }
}
