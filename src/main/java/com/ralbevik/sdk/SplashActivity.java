/*
 * Splash screen that first asks for privacy consent, then runs a 5200 ms fallback timer and a
 * matching progress animation while a splash ad is loaded and shown. The ad is requested at once
 * when the ad registry is initialized, or later from the init listener registered in onCreate. The
 * first of four events calls enterGame, which opens the Unity player activity and finishes the
 * splash: the timer, an ad close, an ad error, or the return from a clicked ad.
 */
package com.ralbevik.sdk;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdLoadListener;
import app.ads.AdRequest;
import ads.AdCallbackAdapter;
import app.ads.ForbiddenRegistry;

import com.fun.report.sdk.ReportManager;

import util.Logger;
import util.ScreenUtils;

public class SplashActivity extends FragmentActivity {

    private FrameLayout adContainer;
    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;

    /**
     * Main-thread handler for the fallback timer; clearing its callbacks cancels the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * adClicked is set by the ad's click callback, and the next pause turns it into
     * returnedFromAd.
     */
    private boolean adClicked = false;
    private boolean returnedFromAd = false;

    @Override
    public void finish() {
        // Unhooks the init listener so a later init completion does not load an ad into a finished
        // activity. The exit runs without a transition animation.
        GameRewardManager.getInstance().setAdInitListener(null);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the root of its task, the activity closes at once, so the splash does
        // not show over a running task.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility((
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        );
        setContentView(LayoutIds.splash);
        adContainer = findViewById(IdRes.adContainer);
        progressBar = findViewById(IdRes.progressBar);

        // Loads the ad once the registry finishes initializing, which covers the case where it was
        // not ready in startSplashFlow.
        GameRewardManager.getInstance().setAdInitListener(new ForbiddenRegistry.InitListener() {
            @Override
            public void onComplete() {
                loadSplashAd();
            }

            @Override
            public void onModulesInitComplete() {
            }
        });

        showPrivacyOrStart();
    }

    @Override
    protected void onDestroy() {
        // Releases the splash ad by its id, only when the registry is initialized.
        if (ForbiddenRegistry.isInitialized()) {
            ForbiddenRegistry.getInstance().destroyAd(
                    getString(StringIds.splashAdId)
            );
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause right after an ad click means the click took the user away from the splash.
        if (adClicked) {
            returnedFromAd = true;
            adClicked = false;
        }
    }

    /**
     * Coming back from a clicked ad goes straight into the game. returnedFromAd stays set, so a
     * later ad close does not enter the game again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromAd) {
            enterGame();
        }
    }

    private void showPrivacyOrStart() {
        boolean hasPrivacyAccepted = GameRewardManager.getInstance().isPrivacyAccepted(getApplicationContext());
        if (!hasPrivacyAccepted) {
            // When consent is missing, the flow waits for the privacy dialog's answer.
            PrivacyDialog dialog = new PrivacyDialog(this, this::onPrivacyAgreed);
            dialog.show();
        } else {
            startSplashFlow();
        }
    }

    private void onPrivacyAgreed(Boolean agree) {
        // Agreeing stores consent and initializes the manager before the splash flow starts;
        // declining closes the splash.
        if (agree) {
            GameRewardManager.getInstance().setPrivacyAccepted(getApplicationContext());
            GameRewardManager.getInstance().init(getApplication());
            startSplashFlow();

        } else {
            finish();
        }
    }

    private void startSplashFlow() {
        ReportManager.getInstance().report("app_launch");
        // Logged-in users get their data refreshed while the splash runs.
        if (GameRewardManager.getInstance().isLoggedIn()) {
            GameRewardManager.getInstance().refreshAll();
        }
        // Fallback: the game opens after 5200 ms even when no ad appears, the same length as the
        // progress animation.
        handler.postDelayed(SplashActivity.this::enterGame, 5200);
        startProgressAnimation();
        if (ForbiddenRegistry.isInitialized()) {
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        if (isFinishing() || isDestroyed()) return;
        String adId = getString(StringIds.splashAdId);
        Logger.log("FunAdSdk loadSplash " + adId);
        if (!TextUtils.isEmpty(adId)) {
            // The requested ad size is the full screen converted to dp.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            AdRequest request = new AdRequest.Builder()
                    .setAdId(adId)
                    .setWidth(ScreenUtils.pxToDp(dm.widthPixels))
                    .setHeight(ScreenUtils.pxToDp(dm.heightPixels))
                    .build();

            ForbiddenRegistry.getInstance().load(this, request, new AdLoadListener () {
                @Override
                public void onError(String message) {
                    // A load error still shows an ad when one is already ready for this id.
                    if (ForbiddenRegistry.getInstance().isReady(adId)) {
                        showSplashAd(adId);
                    } else {
                        enterGame();
                    }
                }

                @Override
                public void onAdLoaded(String placementId) {
                    // A loaded ad stops the progress animation and fills the bar before the ad
                    // appears.
                    progressAnimator.cancel();
                    progressBar.setProgress(progressBar.getMax());
                    showSplashAd(adId);
                }
            });
        } else {
            // With no ad id configured, the game opens straight away.
            enterGame();
        }

    }

    private void showSplashAd(String adId) {
        if (isFinishing() || isDestroyed()) return;
        ForbiddenRegistry.getInstance().show(SplashActivity.this, adContainer, adId, new AdCallbackAdapter() {
            @Override
            public void onAdClose(String placementId) {
                super.onAdClose(placementId);
                // Skipped when returnedFromAd is set, since onResume has already entered the game.
                if (!returnedFromAd) {
                    enterGame();
                }
            }

            @Override
            public void onAdError(String message) {
                super.onAdError(message);
                enterGame();
            }

            @Override
            public void onAdShow(String placementId, String adId, String networkName) {
                super.onAdShow(placementId, adId, networkName);
                // Once an ad is on screen the fallback timer is cancelled, so only a close, an
                // error or a return can leave the splash.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdClicked(String placementId, String adId, String networkName) {
                super.onAdClicked(placementId, adId, networkName);
                adClicked = true;
            }
        });
    }

    /**
     * Removes the pending timer first, and does nothing once the splash is finishing, so the game
     * activity is started only once, also when an ad answers after the fallback.
     */
    private void enterGame() {
        handler.removeCallbacksAndMessages(null);
        if (isFinishing()) return;
        try {
            Intent intent = new Intent();
            // Started by class name. A failure to start is only logged, and the splash still
            // finishes.
            intent.setClassName(getPackageName(), "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void startProgressAnimation() {
        // Counts 0 to 1000 linearly over the same 5200 ms as the fallback timer.
        progressAnimator = ValueAnimator.ofInt(0, 1000);
        progressAnimator.setDuration(5200);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        progressAnimator.start();
        progressBar.setVisibility(View.VISIBLE);
    }
}
