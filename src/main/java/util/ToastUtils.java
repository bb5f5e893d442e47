/*
 * Shows short toasts on the context from GameRewardManager. Every overload ends in
 * show(CharSequence), which runs the toast on the main thread.
 */
package util;

import android.content.Context;
import android.widget.Toast;

import com.ralbevik.sdk.GameRewardManager;

/**
 * Short toasts on the application context, from any thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        // The resource string is read on the calling thread, before the hop to the main thread.
        show(context().getString(resId));
    }

    public static void show(CharSequence text) {
        UiThreadUtils.runOnUiThread(() -> Toast.makeText(context(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showStyled(CharSequence text) {
        show(text);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    private static Context context() {
        // The context is read anew on every call, not kept.
        return GameRewardManager.getInstance().getContext();
    }
}
