package com.ralbevik.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    public static TextView withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this text in the latest dialog. */
    public static Dialog tapInDialog(CharSequence text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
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
}
