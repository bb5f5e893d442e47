/*
 * Builds a titleless dialog in code as a padded vertical stack of title, message and button. The
 * title and button start hidden and appear only when their setters run, while the message row is
 * always present and shows the last text set.
 */
package com.ralbevik.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralbevik.balls.R;

/**
 * A message dialog with an optional title and one button; each setter returns the dialog.
 */
public class AlertDialogBuilder extends Dialog {
    private final TextView titleText;
    private final TextView messageText;
    private final TextView button;

    public AlertDialogBuilder(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.panel_bg);
        // Twenty density-independent pixels in device pixels; at density 2.0 this gives 40, so the
        // message gets 20 above and below and the button 13 vertically.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        // Hidden until setTitle runs, so a dialog without a title shows no empty row.
        titleText.setVisibility(TextView.GONE);
        layout.addView(titleText);
        messageText = new TextView(context);
        messageText.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(messageText);
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad / 3, pad, pad / 3);
        button.setBackgroundResource(R.drawable.button_bg);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_light));
        // Stays hidden until setPositiveButton gives it a label and a click handler.
        button.setVisibility(TextView.GONE);
        layout.addView(button);
        setContentView(layout);
    }

    public AlertDialogBuilder setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextView.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, Callback<AlertDialogBuilder> onClick) {
        button.setText(text);
        button.setVisibility(TextView.VISIBLE);
        // The callback receives this dialog and decides whether to dismiss it; the click alone
        // does not close it.
        button.setOnClickListener(v -> onClick.call(this));
        return this;
    }
}
