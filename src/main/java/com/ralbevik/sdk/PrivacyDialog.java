/*
 * Builds a consent dialog entirely in code: a title, a message and two buttons stacked vertically.
 * Each button dismisses the dialog before reporting the user's choice through the callback. Agree
 * gets the filled button style, while cancel keeps a plain text look.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralbevik.balls.R;

/**
 * Asks for consent to the user agreement and privacy policy. The callback gets true when the user
 * agrees and false when the user declines; the dialog cannot be dismissed otherwise.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(@NonNull Activity activity, @NonNull Callback<Boolean> callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and taps outside do nothing, so the callback fires only through one of the
        // two buttons.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.panel_bg);
        // Twenty dp in pixels; at density 3.0 this is 60, giving the message 30 above and below.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(R.string.agreement_text);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        TextView message = new TextView(activity);
        message.setText(R.string.please_agree_tos_privacy);
        message.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(message);
        layout.addView(button(activity, R.string.agree_and_continue, R.drawable.button_bg, () -> {
            // Dismissal comes before the callback, so the dialog is already closed when the
            // callback runs, even if it throws or opens another screen.
            dismiss();
            callback.call(true);
        }));
        layout.addView(button(activity, R.string.cancel, 0, () -> {
            dismiss();
            callback.call(false);
        }));
        setContentView(layout);
    }

    private static TextView button(Activity activity, int textRes, int backgroundRes, Runnable onClick) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        // Ten dp of padding on every side; at density 2.0 that is 20 pixels.
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        // A background of 0 means no drawable and the default text colour, which is how cancel
        // looks plainer than agree.
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
            button.setTextColor(ContextCompat.getColor(activity, R.color.text_light));
        }
        button.setOnClickListener(v -> onClick.run());
        return button;
    }
}
