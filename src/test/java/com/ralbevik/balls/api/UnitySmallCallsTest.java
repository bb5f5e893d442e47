package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * U13 the game's preferences and U15 its small calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySmallCallsTest {
    private Activity game;

    @Before
    public void setUp() {
        Ui.startSdksAndLogIn();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityRequest.init(game);
    }

    @Test
    public void preferencesKeepValuesAndUnregisterDropsConsent() {
        UnityRequest.setSP("music,0");
        assertEquals("0", UnityRequest.getSP("music,1"));
        assertEquals("1", UnityRequest.getSP("sound,1"));
        assertEquals("null", UnityRequest.getSP("music"));

        GameRewardManager.getInstance().setPrivacyAccepted(game);
        UnityRequest.unregister();
        assertFalse(GameRewardManager.getInstance().isPrivacyAccepted(game));
        assertFalse(GameRewardManager.getInstance().isLoggedIn());
        assertTrue(game.isFinishing());
    }

    @Test
    public void smallCalls() {
        assertEquals(game.getString(R.string.game_privacy_policy_url), UnityRequest.getPP());
        assertEquals(game.getString(R.string.game_user_agreement_url), UnityRequest.getTOS());
        assertTrue(UnityRequest.getSplashTitle().length > 0);
        assertTrue(UnityRequest.getScreenHeight() > 0);

        UnityRequest.onBackPressed();
        assertEquals(game.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        UnityRequest.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
