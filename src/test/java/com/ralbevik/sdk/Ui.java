package com.ralbevik.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.ads.ForbiddenRegistry;
import gameserver.GameServer;

/**
 * Test helpers: views by their text, and waiting for answers of the game server stand-in.
 */
public final class Ui {
    private Ui() {
    }

    /** The last view in drawing order that shows the text, so a dialog's own close control wins. */
    public static TextView withText(View root, CharSequence text) {
        TextView found = null;
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            found = (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView inChild = withText(((ViewGroup) root).getChildAt(i), text);
                found = inChild != null ? inChild : found;
            }
        }
        return found;
    }

    /** Taps the view with this text in the latest dialog. */
    public static Dialog tapInDialog(CharSequence text) {
        return tap(ShadowDialog.getLatestDialog(), text);
    }

    public static Dialog tap(Dialog dialog, CharSequence text) {
        TextView view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Runs the main looper until the condition holds, for at most about 30 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1500) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The SDKs started as after consent, and a fresh user of the server stand-in logged in. */
    public static void startSdksAndLogIn() {
        GameServer.ensureStarted();
        GameServer.reset();
        GameRewardManager manager = GameRewardManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.fetchUserInfo();
        await(() -> !manager.getCachedAvatarName().isEmpty() && ForbiddenRegistry.isInitialized());
    }

    /**
     * The game screen of a logged-in user who consented on an earlier launch; it hands itself to
     * UnityRequest.init, as the game's scripts find it.
     */
    public static UnityPlayerActivity startGame() {
        GameRewardManager.getInstance().setPrivacyAccepted(RuntimeEnvironment.getApplication());
        startSdksAndLogIn();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return game;
    }

    /** Waits for a showing dialog of the type and returns the newest. */
    public static <T extends Dialog> T shown(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Lays the list out on a 720 px wide screen, so that its rows exist. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** Waits for the stand-in's full-screen ad and watches it to its close. */
    public static void watchAd() {
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AD") != null);
        tapInDialog("关闭");
    }
}
