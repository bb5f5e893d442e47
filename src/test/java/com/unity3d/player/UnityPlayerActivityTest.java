/*
 * Runs UnityPlayerActivity for a user who consented earlier, first before login and then after
 * GameServer logs the user in. UnityPlayer.sent records the messages sent to the game, so each
 * phase clears it before building an activity. Broadcasts and clicks drive the login screen: back,
 * the open-game and WeChat-login broadcasts, and repeated taps on the bottom view. The logged-in
 * activity holds game messages back until its splash ad is closed.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.AlertDialogBuilder;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.CommonUtils;
import gameserver.GameServer;

/**
 * The game screen of a user who consented before, first not logged in, then logged in with the
 * splash ad shown until closed before the game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void gameScreen() {
        GameServer.ensureStarted();
        // Consent from an earlier launch: the application has started the SDKs.
        GameRewardManager.getInstance().setPrivacyAccepted(RuntimeEnvironment.getApplication());
        // Does what the application does at launch once consent is stored.
        GameRewardManager.getInstance().init(RuntimeEnvironment.getApplication());
        // sent is static, so it is cleared here to see only this activity's messages.
        UnityPlayer.sent.clear();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Runs the work the activity posted while starting.
        ShadowLooper.idleMainLooper();

        FrameLayout unityLayout = activity.findViewById(R.id.unity_layout);
        UnityPlayer player = (UnityPlayer) unityLayout.getChildAt(0);
        assertTrue(player.isRunning());
        // No one is logged in yet, so the login controls show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_group).getVisibility());

        // A click counts only 500 ms after the one before.
        View login = activity.findViewById(R.id.login_btn);
        // The first call stores the click time; moving the clock 1 s ahead, past the 500 ms
        // window, lets the next click count.
        CommonUtils.isFastClick(login);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.performClick();
        ShadowLooper.idleMainLooper();
        // The agreement box is unchecked, so login is refused with a toast.
        assertEquals(activity.getString(R.string.please_agree_tos_privacy), ShadowToast.getTextOfLatestToast());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back press needs both the down and the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.sent.contains(new UnityPlayer.Message("GameRoot", "onBackPressed", "onBackPressed")));

        View cover = activity.findViewById(R.id.cover_view);
        CheckBox checkBox = activity.findViewById(R.id.check_box);
        // Setting the package confines the broadcast to this app's receivers.
        activity.sendBroadcast(new Intent("openGame").setPackage(activity.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, cover.getVisibility());
        // Opening the game hides the cover and tells the sign-in panel that the splash has closed.
        assertTrue(UnityPlayer.sent.contains(new UnityPlayer.Message("SignInPanel", "onSplashClose", "close")));
        checkBox.setChecked(true);
        activity.sendBroadcast(new Intent("wxLogin").setPackage(activity.getPackageName()));
        ShadowLooper.idleMainLooper();
        // A WeChat login shows the cover again and clears the agreement box.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(checkBox.isChecked());

        View bottom = activity.findViewById(R.id.bottom);
        // Four taps in a row open the alert dialog.
        for (int i = 0; i < 4; i++) {
            bottom.performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialogBuilder && dialog.isShowing());

        GameRewardManager.getInstance().fetchUserInfo();
        // fetchUserInfo logs the GameServer user in asynchronously.
        Ui.await(GameRewardManager.getInstance()::isLoggedIn);
        UnityPlayer.sent.clear();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup splashAd = game.findViewById(R.id.splash_ad);
        assertEquals(View.VISIBLE, splashAd.getVisibility());
        // While the splash ad shows, the login callback is withheld from the game.
        assertTrue(UnityPlayer.sent.stream().noneMatch(m -> m.method().equals("wxCallBack")));
        Ui.withText(splashAd, "关闭").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, splashAd.getVisibility());
        // Closing the ad releases the held callback.
        assertTrue(UnityPlayer.sent.stream().anyMatch(m -> m.method().equals("wxCallBack")));
    }
}
