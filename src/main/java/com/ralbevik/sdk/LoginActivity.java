/*
 * Shows a consent screen whose agreement text carries two links that open WebViewActivity. The
 * agree button proceeds only when the checkbox is ticked, and then asks GameRewardManager to fetch
 * user info. The listener registered in onCreate handles results: an error opens a dialog, and
 * success starts the Unity activity and closes this one.
 */
package com.ralbevik.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralbevik.balls.R;

import error.ApiError;

public class LoginActivity extends FragmentActivity {
    private void launchUnityPlayer() {
        try {
            Intent intent = new Intent();
            // The Unity activity is named by string, so a wrong class name only shows up at
            // runtime as an exception, which is just logged here.
            intent.setClassName(getPackageName(), "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the start succeeded, so this screen always closes.
        finish();
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onAgreeClick(CheckBox cb, View v) {
        // An unticked box shows a tip and stops, so nothing is fetched until the user agrees.
        if (!cb.isChecked()) {
            Toast.makeText(this, getString(R.string.agreement_unchecked_tip), Toast.LENGTH_LONG).show();
            return;
        }
        GameRewardManager.getInstance().fetchUserInfo();
    }

    @Override
    public void finish() {
        super.finish();
        // 在返回的时候禁用动画
        overridePendingTransition(0, 0);
    }

    public void showErrorDialog(String message) {
        // A null or empty message falls back to the generic login-failed string.
        new AlertDialogBuilder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message)
                .setPositiveButton(getString(R.string.confirm), Dialog::dismiss)
                .show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏导航栏（粘性沉浸模式）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        ImageView icon = findViewById(R.id.iv_app_icon);
        try {
            // Loads this app's own launcher icon; if the package lookup fails, the error is only
            // logged and the view keeps whatever the layout gave it.
            icon.setImageDrawable(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).applicationInfo
                    .loadIcon(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView legalText = findViewById(R.id.tv_agreement);
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.agreement_text));
        // Character offsets are fixed: indices 0 to 5 link to the user agreement and 7 to the end
        // link to the privacy policy, leaving index 6 plain, so any edit to agreement_text needs
        // matching offsets.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this, getString(R.string.user_agreement_title), getString(R.string.user_agreement_url));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link styling, then only the colour is replaced with
                // link_color.
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.link_color));
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(LoginActivity.this, getString(R.string.privacy_policy_title), getString(R.string.privacy_policy_url));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.link_color));
            }
        }, 7, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        legalText.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans would render but not respond to taps.
        legalText.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox cb = findViewById(R.id.cb_agree);
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            onAgreeClick(cb, v);
        });
        GameRewardManager.getInstance().setSdkListener(new TextCallback() {
            @Override
            public void onError(ApiError error) {
                showErrorDialog(error.message);
            }

            @Override
            public void onSuccess(String response) {
                launchUnityPlayer();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener refers to this activity, so it is replaced with null before teardown.
        GameRewardManager.getInstance().setSdkListener(null);
        super.onDestroy();
    }


}
