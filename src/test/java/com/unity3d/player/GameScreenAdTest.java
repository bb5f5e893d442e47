package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * S3's splash ad for a logged-in user: shown over the game screen until closed, then the game
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenAdTest {

    @Test
    public void splashAdShowsUntilClosedThenGameStarts() {
        GameRewardManager.getInstance().setPrivacyAccepted(RuntimeEnvironment.getApplication());
        Ui.startSdksAndLogIn();
        UnityPlayer.sent.clear();

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup splashAd = game.findViewById(R.id.splash_ad);
        assertEquals(View.VISIBLE, splashAd.getVisibility());
        assertTrue(UnityPlayer.sent.stream().noneMatch(m -> m.method().equals("wxCallBack")));

        Ui.withText(splashAd, "关闭").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, splashAd.getVisibility());
        assertTrue(UnityPlayer.sent.stream().anyMatch(m -> m.method().equals("wxCallBack")));
    }
}
