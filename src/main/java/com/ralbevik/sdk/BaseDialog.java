package com.ralbevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralbevik.balls.R;

/**
 * The app's dialog frame: the content with a close control at its top right. Closing by that
 * control, the back key or a tap outside goes through onCloseRequested, whose base dismisses; a
 * plain dismiss() does not. Without a layout of its own it is a message dialog, built with
 * setTitleImage, setMessage and setButton.
 */
public class BaseDialog extends Dialog {
    protected final Activity activity;
    private ImageView titleImage;
    private TextView messageText;
    private TextView button;

    public BaseDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(LayoutInflater.from(getContext()).inflate(layoutResID, frame, false));
        setFramed(frame);
    }

    @Override
    public void setContentView(@NonNull View view) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(view);
        setFramed(frame);
    }

    private void setFramed(FrameLayout frame) {
        TextView close = new TextView(getContext());
        close.setText(R.string.close);
        int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> onCloseRequested());
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        super.setContentView(frame);
    }

    /**
     * The back key and a tap outside close through the same hook as the close control.
     */
    @Override
    public void cancel() {
        onCloseRequested();
    }

    /**
     * The user asked to close the dialog. Subclasses add what closing means to them.
     */
    protected void onCloseRequested() {
        dismiss();
    }

    public BaseDialog setTitleImage(int drawableRes) {
        ensureMessageLayout();
        titleImage.setImageResource(drawableRes);
        titleImage.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseDialog setMessage(String message) {
        ensureMessageLayout();
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * A background of 0 keeps the default button with its label; other art, which carries its own
     * word, is shown as the button instead of the label.
     */
    public BaseDialog setButton(int backgroundRes, Callback<BaseDialog> onClick) {
        ensureMessageLayout();
        if (backgroundRes != 0) {
            button.setText("");
            button.setBackgroundResource(backgroundRes);
        }
        button.setOnClickListener(v -> onClick.call(this));
        return this;
    }

    private void ensureMessageLayout() {
        if (messageText != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(R.drawable.panel_bg);
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleImage = new ImageView(getContext());
        titleImage.setVisibility(View.GONE);
        layout.addView(titleImage);
        messageText = new TextView(getContext());
        messageText.setVisibility(View.GONE);
        messageText.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(messageText);
        button = new TextView(getContext());
        button.setText(R.string.confirm);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad / 3, pad, pad / 3);
        button.setBackgroundResource(R.drawable.button_bg);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        button.setOnClickListener(v -> dismiss());
        layout.addView(button);
        setContentView(layout);
    }
}
