package com.ralbevik.balls.api;

import static callback.Replies.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.GameRewardManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import common.CommonUtils;
import gameserver.GameServer;

/** The game's calls into UnityRequest from a game screen, and the replies the game gets. */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        GameServer.reset();
        // Consent from an earlier launch: the application has started the SDKs.
        GameRewardManager.getInstance().setPrivacyAccepted(app);
        GameRewardManager.getInstance().init(app);
        UnityPlayer.sent.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static boolean sent(String gameObject, String method, String message) {
        return UnityPlayer.sent.contains(new UnityPlayer.Message(gameObject, method, message));
    }

    /** Login from the game screen, the session calls, logout and unregister. */
    @Test
    public void session() {
        assertFalse(UnityRequest.getWxLogin());
        waitFor(() -> UnityRequest.isInterstitialReady() && UnityRequest.isFullscreenVideoReady());
        CheckBox checkBox = activity.findViewById(R.id.check_box);
        checkBox.setChecked(true);
        View login = activity.findViewById(R.id.login_btn);
        CommonUtils.isFastClick(login);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        login.performClick();
        waitFor(() -> sent("NewWxCallback", "wxCallBack", ",玩家1"));
        // The login starts the ad networks again; the preloaded ads stay.
        assertTrue(UnityRequest.isInterstitialReady() && UnityRequest.isFullscreenVideoReady());
        assertTrue(UnityRequest.getWxLogin());
        assertEquals("user-1", UnityRequest.getUid());

        View cover = activity.findViewById(R.id.cover_view);
        UnityRequest.openGame();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, cover.getVisibility());
        UnityRequest.logoutWX();
        ShadowLooper.idleMainLooper();
        assertFalse(UnityRequest.getWxLogin());
        assertEquals(View.VISIBLE, cover.getVisibility());

        UnityRequest.openGame();
        checkBox.setChecked(true);
        ShadowLooper.idleMainLooper();
        UnityRequest.unregister();
        ShadowLooper.idleMainLooper();
        // The unregister broadcast reaches the game screen, which shows the login again.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(checkBox.isChecked());
    }

    /** The apk feed reaches the game, and a download is reported under the package id. */
    @Test
    public void apkFeed() throws Exception {
        waitFor(() -> UnityRequest.getApkFeedData().contains("com.example.demo"));
        JSONObject demo = new JSONArray(UnityRequest.getApkFeedData()).getJSONObject(0);
        UnityRequest.setApkFeedDownloadListener("ApkPanel");
        UnityRequest.onApkAction(demo.getString("packageName"), demo.getString("downloadUrl"));
        waitFor(() -> sent("ApkPanel", "onApkFeedDownloadFinish", "com.example.demo,true"));
    }
}
