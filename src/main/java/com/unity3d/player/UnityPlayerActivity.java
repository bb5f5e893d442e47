/*
 * Hosts the Unity game view behind a launch flow of privacy consent, then an optional splash ad
 * with a timed fallback, then either the game or a login panel. onCreate sets up the full-screen
 * window and views, and checkPrivacy gates onPrivacyAccept, which creates the Unity player. For a
 * logged-in user, onPrivacyAccept races loadSplash against an enterGame posted after DELAY, while
 * a progress bar animates over the same span. enterGame hides that bar, and the splash callbacks
 * check its visibility, so a late ad cannot reappear once the game was entered. A cover view stays
 * up until an "openGame" broadcast arrives, and lifecycle, memory, focus and input callbacks reach
 * the Unity player only once it exists.
 */
package com.unity3d.player;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.ralbevik.balls.AppApplication;
import com.ralbevik.balls.R;
import com.ralbevik.balls.api.UnityRequest;
import com.ralbevik.sdk.AlertDialogBuilder;
import com.ralbevik.sdk.Callback;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.LoadingDialog;
import com.ralbevik.sdk.PrivacyDialog;
import com.fun.report.sdk.ReportManager;

import ads.AdCallbackAdapter;
import app.ads.AdLoadListener;
import app.ads.AdRequest;
import app.ads.ForbiddenRegistry;

import util.Logger;
import util.ScreenUtils;
import util.ToastUtils;
import common.CommonUtils;
import auth.TokenProvider;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer mUnityPlayer;
    private LoadingDialog mLoadingDialog;
    private TextView mProgressText;
    private FrameLayout mUnityLayout;
    private FrameLayout mSplashAdView;
    private View mCoverView;
    private ProgressBar mProgressBar;
    private CheckBox mCheckBox;
    private Group mLoginGroup;
    private GameReceiver mGameReceiver;
    /**
     * Milliseconds used both as the fallback delay before enterGame and as the progress
     * animation's duration, so the bar finishes its run as the fallback fires.
     */
    private final long DELAY = 5100;
    private ValueAnimator mValueAnimator;
    /**
     * Set when the splash ad is clicked. onPause turns it into mIsFromClickPause, which makes
     * onAdClose skip enterGame so that onResume enters the game when the user comes back.
     */
    private boolean mIsAdClicked = false;
    private boolean mIsFromClickPause = false;
    /**
     * Until this is true, onPause, onResume and onBackPressed return early, because the Unity
     * player is only created after consent.
     */
    private boolean mIsPrivacyAccept = false;


    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The command line passes through the overridable hook and is written back into the
        // "unity" extra. The base hook returns it unchanged.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        setContentView(R.layout.activity_main);
        initUi();
        // Stored consent is read after initUi so that every branch of checkPrivacy finds its views
        // ready.
        mIsPrivacyAccept = GameRewardManager.getInstance().isPrivacyAccepted(getApplicationContext());
        checkPrivacy();

    }

    /**
     * Wrapped in runOnUiThread so it can be called from the login and broadcast callbacks. It
     * hides the login panel, starts the dot animation and hands the user info to
     * UnityRequest.wxCallBack.
     */
    private void startGame() {
        runOnUiThread(() -> {
            mLoginGroup.setVisibility(View.GONE);
            mProgressText.setVisibility(View.VISIBLE);
            mHandler.post(mTickRunnable);
            UnityRequest.wxCallBack(UnityRequest.getUserInfo());
        });
    }

    private void checkPrivacy() {
        if (!mIsPrivacyAccept) {
            // On refusal the activity finishes. On agreement the consent is stored and the reward
            // manager and analytics are initialised before continuing; for an already accepted
            // user these initialisations are not run here.
            PrivacyDialog dialog = new PrivacyDialog(this, agree -> {
                if (agree) {
                    mIsPrivacyAccept = true;
                    GameRewardManager.getInstance().setPrivacyAccepted(getApplicationContext());
                    GameRewardManager.getInstance().init(getApplication());
                    AppApplication.instance.initAnalytics();
                    onPrivacyAccept();
                } else {
                    finish();
                }
            });
            dialog.show();
        } else {
            onPrivacyAccept();
        }
    }

    private void onPrivacyAccept() {
        ReportManager.getInstance().reportEvent("app_launch");
        initUnityPlayer();
        if (GameRewardManager.getInstance().isLoggedIn()) {
            GameRewardManager.getInstance().refreshAll();
            // Fallback entry after DELAY in case no ad shows. onAdShow removes it by clearing the
            // handler, so that game entry then waits for the ad to close or fail.
            mHandler.postDelayed(this::enterGame, DELAY);
            startProgress();
            // If the ad registry is not yet initialised, the splash load waits for the init
            // listener's onComplete; onModulesInitComplete is ignored.
            if (ForbiddenRegistry.isInitialized()) {
                loadSplash();
            } else {
                GameRewardManager.getInstance().setAdInitListener(new ForbiddenRegistry.InitListener() {
                    @Override
                    public void onModulesInitComplete() {

                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(UnityPlayerActivity.this::loadSplash);
                    }
                });
            }
        } else {
            // Users who are not logged in skip the ad and the progress bar and go straight to
            // enterGame, which shows the login panel.
            enterGame();
        }
    }

    private void initUi() {
        mGameReceiver = new GameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("openGame");
        intentFilter.addAction("wxLogin");
        // On Android 13 and later, a runtime-registered receiver must declare its export state.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these two actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGameReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGameReceiver, intentFilter);
        }
        mLoginGroup = findViewById(R.id.login_group);
        findViewById(R.id.login_btn).setOnClickListener(v -> {
            // Repeated taps are dropped by the fast-click check, so one press starts only one
            // login request.
            if (CommonUtils.isFastClick(v)) {
                return;
            }
            // The checkbox records agreement to the terms and privacy policy. Without it, only a
            // toast is shown.
            if (mCheckBox.isChecked()) {
                UnityRequest.onEvent("wx_login_click");
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                }
                mLoadingDialog.show();
                // The loading dialog is dismissed on every result, but the game starts only for a
                // non-empty token; a null or empty token leaves the login panel in place.
                UnityRequest.wxLogin(token -> {
                    mLoadingDialog.dismiss();
                    if (!TextUtils.isEmpty(token)) {
                        startGame();
                    }
                });
            } else {
                ToastUtils.show(R.string.please_agree_tos_privacy);
            }
        });
        // Four quick taps on the bottom area show the token with a copy button
        long[] lastClickTime = {0};
        // One-element arrays let the lambda update these counters, since it may only capture
        // effectively final locals.
        int[] count = {0};
        findViewById(R.id.bottom).setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // A gap over 500 ms restarts the count. For example, taps at 0, 300, 600 and 900 ms
            // reach four and open the dialog, while a tap at 1500 ms after 900 restarts the count
            // at one.
            if (currentTime - lastClickTime[0] > 500) {
                count[0] = 0;
            }
            lastClickTime[0] = currentTime;
            count[0]++;
            if (count[0] >= 4) {
                count[0] = 0;
                String token = TokenProvider.getToken(getApplicationContext());
                new AlertDialogBuilder(this).setTitle("Token").setMessage(token).setPositiveButton("复制", new Callback<AlertDialogBuilder>() {
                    @Override
                    public void call(AlertDialogBuilder dialogBuilder) {
                        dialogBuilder.dismiss();
                        CommonUtils.copyToClipboard(getApplicationContext(), token);
                        ToastUtils.showText(getString(R.string.copied_to_clip));
                    }
                }).show();
            }
        });
        mUnityLayout = findViewById(R.id.unity_layout);
        mCoverView = findViewById(R.id.cover_view);
        mProgressText = findViewById(R.id.loading);
        mCheckBox = findViewById(R.id.check_box);
        mSplashAdView = findViewById(R.id.splash_ad);
        mProgressBar = findViewById(R.id.progress_bar);
        TextView tos = findViewById(R.id.tos);
        tos.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tos.setOnClickListener(v -> startURL(getString(R.string.game_user_agreement_url)));
        TextView privacy = findViewById(R.id.privacy);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        privacy.setOnClickListener(v -> startURL(getString(R.string.game_privacy_policy_url)));
        // The cover is visible from the start and is only hidden by closeCoverView.
        mCoverView.setVisibility(View.VISIBLE);
    }

    private void initUnityPlayer() {
        mUnityPlayer = new UnityPlayer(this, this);
        // The Unity view goes into unity_layout. UnityRequest.init runs after the player exists.
        mUnityLayout.addView(mUnityPlayer.getView());
        mUnityPlayer.requestFocus();
        UnityRequest.init(this);
    }

    /**
     * Cycles through 1, 2, 3 and back to 1 to set how many dots the loading text shows.
     */
    private int dotCount = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each tick writes the label with dotCount dots, so the text goes 1, 2, 3, 1 dots. It
     * reschedules itself every 1000 ms only while the cover is visible; closeCoverView and
     * onDestroy also remove it.
     */
    private final Runnable mTickRunnable = new Runnable() {
        public void run() {
            StringBuilder sb = new StringBuilder("加载中");
            for (int i = 0; i < dotCount; i++) {
                sb.append(".");
            }
            mProgressText.setText(sb.toString());
            if (dotCount < 3) {
                dotCount++;
            } else {
                dotCount = 1;
            }
            if (mCoverView.getVisibility() == View.VISIBLE) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void startProgress() {
        // Values from 0 to 1000 are written straight into the bar's progress, changing linearly
        // over DELAY.
        mValueAnimator = ValueAnimator.ofInt(0, 1000);
        mValueAnimator.setDuration(DELAY);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        mValueAnimator.start();
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void loadSplash() {
        // Ad registry callbacks can arrive after the activity has closed, so nothing is loaded
        // then.
        if (isFinishing() || isDestroyed()) return;
        String sid = getString(R.string.game_splash_sid);
        Logger.log("FunAdSdk loadSplash " + sid);
        // An empty splash slot id means no ad, so the game is entered at once.
        if (TextUtils.isEmpty(sid)) {
            enterGame();
            return;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The ad is requested at full screen size, with pixels converted to dp.
        AdRequest request = new AdRequest.Builder().setAdId(sid).setWidth(ScreenUtils.pxToDp(displayMetrics.widthPixels)).setHeight(ScreenUtils.pxToDp(displayMetrics.heightPixels)).build();
        ForbiddenRegistry.getInstance().load(this, request, new AdLoadListener() {
            @Override
            public void onAdLoaded(String loadedSid) {
                // A loaded ad stops the animation and fills the bar before showing, so the bar
                // does not keep moving behind the ad.
                mValueAnimator.cancel();
                mProgressBar.setProgress(mProgressBar.getMax());
                showSplash(sid);
            }

            @Override
            public void onError(String error) {
                // A load error can still leave a ready ad for this slot, which is shown instead of
                // skipping. Once the fallback has entered the game (the bar is hidden), a late
                // error changes nothing.
                if (ForbiddenRegistry.getInstance().isReady(sid)) {
                    showSplash(sid);
                } else if (mProgressBar.getVisibility() == View.VISIBLE) {
                    enterGame();
                }
            }
        });
    }

    private void showSplash(String sid) {
        // A late ad, after enterGame hid the bar, is not shown over the game.
        if (isFinishing() || isDestroyed() || mProgressBar.getVisibility() != View.VISIBLE) return;
        // Posted to the UI thread because the view's visibility is changed from a callback.
        runOnUiThread(() -> mSplashAdView.setVisibility(View.VISIBLE));
        ForbiddenRegistry.getInstance().show(UnityPlayerActivity.this, mSplashAdView, sid, new AdCallbackAdapter() {
            @Override
            public void onAdError(String errMsg) {
                super.onAdError(errMsg);
                enterGame();
            }

            @Override
            public void onAdShow(String posId, String adId, String networkId) {
                super.onAdShow(posId, adId, networkId);
                // Clears every pending post, including the DELAY fallback and any tick, so a
                // displayed ad is not cut off by a timed enterGame.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdClicked(String posId, String adId, String networkId) {
                super.onAdClicked(posId, adId, networkId);
                mIsAdClicked = true;
            }

            @Override
            public void onAdClose(String posId) {
                super.onAdClose(posId);
                // After a click took the user away, onResume handles entry instead, so the game is
                // not entered twice.
                if (!mIsFromClickPause) {
                    enterGame();
                }
            }
        });
    }

    /**
     * This can be reached from the fallback, ad errors, ad close and onResume. Each call hides the
     * bar and empties the ad container, and the hidden bar is what showSplash and onError check to
     * ignore late callbacks. The stored login state then picks startGame or the login panel.
     */
    private void enterGame() {
        runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            mSplashAdView.removeAllViews();
            mSplashAdView.setVisibility(View.GONE);
            if (UnityRequest.getWxLogin()) {
                startGame();
            } else {
                mLoginGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    // When Unity player unloaded move task to background
    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    // When Unity player quits, kill the process
    @Override
    public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent so it can be read after launch.
        setIntent(intent);
        // The player is null until privacy is accepted, so early intents are only kept via
        // setIntent.
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        // The receiver registered in initUi must be unregistered here, or the activity stays
        // referenced by it.
        if (mGameReceiver != null) {
            unregisterReceiver(mGameReceiver);
        }
        // Ends the tick loop and a pending fallback enterGame.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    // Pause Unity
    @Override
    protected void onPause()
    {
        super.onPause();
        if (!mIsPrivacyAccept) return;
        // A pause caused by an ad click is recorded, so that the next onResume enters the game.
        if (mIsAdClicked) {
            mIsFromClickPause = true;
            mIsAdClicked = false;
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }

    }

    // Resume Unity
    @Override
    protected void onResume()
    {
        super.onResume();
        if (!mIsPrivacyAccept) return;
        // The user is returning from a clicked splash ad, so the game is entered now that
        // onAdClose skipped it.
        if (mIsFromClickPause) {
            enterGame();
            mIsFromClickPause = false;
        }
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
            // Focus is reported as gained right after resuming.
            mUnityPlayer.windowFocusChanged(true);
        }
        UnityRequest.onResume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (mUnityPlayer != null) {
            // Only the critical running level is passed to Unity; other trim levels are ignored.
            if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    // Configuration changes
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go to Unity directly, bypassing the normal onKeyDown and
        // onKeyUp dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key stays with the activity so it reaches onBackPressed, which forwards it to
        // UnityRequest.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Returns false before the player exists, so touches are unhandled during consent.
        return mUnityPlayer != null && mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer != null && mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The activity is never finished here. After consent, back presses are handed to
        // UnityRequest, and before consent they are ignored.
        if (!mIsPrivacyAccept) return;
        UnityRequest.UnityBackPressed("onBackPressed");
    }

    /**
     * Subclasses may override this to change the Unity command line. The base version returns it
     * as given.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * Clearing the handler here ends the tick loop and any pending fallback before UnityRequest is
     * told the splash has closed.
     */
    private void closeCoverView() {
        mCoverView.setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        UnityRequest.onSplashClose();
    }

    /**
     * Opens the terms or privacy URL in whatever app handles ACTION_VIEW.
     */
    private void startURL(String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Handles the two local actions registered in initUi on the UI thread. "openGame" removes the
     * cover, while "wxLogin" brings the cover and login panel back and unchecks the agreement box,
     * so the user must agree again.
     */
    class GameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("UnityRequest GameReceiver onReceive " + action);
            runOnUiThread(() -> {
                if ("openGame".equals(action)) {
                    closeCoverView();
                } else if ("wxLogin".equals(action)) {
                    mCoverView.setVisibility(View.VISIBLE);
                    mLoginGroup.setVisibility(View.VISIBLE);
                    mCheckBox.setChecked(false);
                }
            });

        }
    }
}
