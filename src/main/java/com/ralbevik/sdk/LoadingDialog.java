/*
 * A dialog that cannot be cancelled and wraps its content, showing a spinning loading icon. It
 * dismisses itself after 20 seconds unless something dismisses it first. onStart starts the
 * rotation and arms that timeout on the shared UI handler. onStop and the dismiss listener stop
 * the rotation, and onStop also disarms the timeout, so a dialog closed early is not dismissed
 * again later.
 */
package com.ralbevik.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import util.UiThreadUtils;

public class LoadingDialog extends Dialog {
    private ObjectAnimator rotateAnimator;

    /**
     * Kept as one instance so removeCallbacks can find and drop the exact runnable posted earlier.
     */
    private final Runnable timeoutRunnable = this::dismiss;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(DrawableIds.loadingIcon);
        setContentView(icon);
        rotateAnimator = ObjectAnimator.ofFloat(icon, View.ROTATION, 0f, 360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // One full turn every 2000 ms at constant speed, repeating until cancelled.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rotateAnimator.cancel();
            }
        });

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // An empty ColorDrawable replaces the default window background, so only the icon shows.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWindowAnimations(0);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        rotateAnimator.start();
        // Removing first keeps at most one pending timeout when the dialog is shown again before
        // an old one fires.
        UiThreadUtils.getHandler().removeCallbacks(timeoutRunnable);
        UiThreadUtils.getHandler().postDelayed(timeoutRunnable, 20_000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotateAnimator.cancel();
        UiThreadUtils.getHandler().removeCallbacks(timeoutRunnable);
    }
}
