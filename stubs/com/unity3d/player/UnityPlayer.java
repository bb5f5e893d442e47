package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. The player is a plain dark
 * view that the host activity adds to its layout; it takes the lifecycle calls and the input that
 * the activity forwards. The game's scripts are not run: {@link #UnitySendMessage} keeps every
 * message sent to them in {@link #sent}, so a run or a test can read the replies.
 */
public class UnityPlayer extends FrameLayout {

    /** One message sent to a game object of the (absent) game. */
    public record Message(String gameObject, String method, String message) {
    }

    /** Every message sent so far, oldest first; it may be cleared. */
    public static final List<Message> sent = new CopyOnWriteArrayList<>();

    private boolean running;
    private boolean destroyed;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setBackgroundColor(Color.rgb(20, 24, 40));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Callable from any thread, also before a player exists.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sent.add(new Message(gameObject, methodName, message));
    }

    public View getView() {
        return this;
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = !destroyed;
    }

    public boolean isRunning() {
        return running;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * The game takes the input while the player runs.
     */
    public boolean injectEvent(InputEvent event) {
        return running;
    }

    public void destroy() {
        destroyed = true;
        running = false;
    }
}
