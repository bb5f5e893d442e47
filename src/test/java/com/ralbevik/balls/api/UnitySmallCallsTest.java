/*
 * Checks, from a started game screen, the game's preference calls, unregistering and the small
 * helper calls. setSP and getSP take a single comma-joined string: key and value for setSP, key
 * and default for getSP.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.Ui;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the game screen: the game's preferences, the QQ group and the small calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySmallCallsTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        game = Ui.startGame();
    }

    @Test
    public void preferencesKeepValuesAndUnregisterDropsConsent() {
        // After "music,0", getSP("music,1") answers the stored "0" and "sound,1" answers its
        // default "1". A key with no default part answers the text "null", even for a stored key.
        UnityRequest.setSP("music,0");
        assertEquals("0", UnityRequest.getSP("music,1"));
        assertEquals("1", UnityRequest.getSP("sound,1"));
        assertEquals("null", UnityRequest.getSP("music"));

        // Consent, login and the finishing screen are all checked right after the call, without
        // idling the looper.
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
        assertTrue(UnityRequest.joinQQGroup("k1"));
        // The started intent's data ends in the encoded form of "k=k1", the key passed in.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3Dk1"));
        UnityRequest.Vibrate("50");
        // Vibrate takes the duration in milliseconds as text, and the shadow vibrator records 50.
        assertEquals(50, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
        // A logged-in user of an app of type N has the coin service.
        Ui.await(() -> UnityRequest.booleantof().equals("false"));

        // The first back press only toasts and keeps the game open. The second follows without any
        // clock advance and finishes the screen.
        UnityRequest.onBackPressed();
        assertEquals(game.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        UnityRequest.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
