/*
 * Checks the login screen. With the agree box unticked, the agree button only toasts and starts
 * nothing. The two clickable spans in the agreement text open WebViewActivity with a url or title
 * extra. With the box ticked, a login that the server fails shows an error dialog, and the
 * following click logs the user in and opens the game screen.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralbevik.balls.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * The login screen asks for the ticked box, its two links open the web page screen; with the box
 * ticked the user is fetched and the game opens, and a failed login shows an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        GameServer.ensureStarted();
    }

    @After
    public void resetServer() {
        GameServer.reset();
    }

    @Test
    public void untickedBoxToastsAndLinksOpenWebPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_agree).performClick();
        assertEquals(login.getString(R.string.agreement_unchecked_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        TextView text = login.findViewById(R.id.tv_agreement);
        // The agreement text holds exactly two clickable spans. The asserts show that the first
        // opens the user agreement and the second the privacy policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(login.getString(R.string.user_agreement_url), terms.getStringExtra("url"));
        links[1].onClick(text);
        assertEquals(login.getString(R.string.privacy_policy_title),
                shadowOf(login).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void tickedBoxFetchesTheUserAndOpensTheGame() {
        // The reward manager is initialised before login, so the later isLoggedIn check has a
        // manager with a session.
        GameRewardManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Only the next login request fails, so only the first click ends in the error dialog.
        GameServer.failNext("/api/v1/users/login", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        View agree = login.findViewById(R.id.btn_agree);
        agree.performClick();
        // The error dialog appears after the request returns, so the test waits until it is the
        // latest dialog.
        Ui.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder);
        Dialog dialog = Ui.tapInDialog(login.getString(R.string.confirm));
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        // After the failure, confirming only closes the dialog. The login screen stays and nothing
        // is started.
        assertNull(shadowOf(login).getNextStartedActivity());

        agree.performClick();
        // The second login succeeds asynchronously, so the test waits for the screen to finish
        // before checking the session and the started game activity.
        Ui.await(login::isFinishing);
        assertTrue(GameRewardManager.getInstance().isLoggedIn());
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
