/*
 * Drives a rewarded-video flow and the two dialogs built on it. showRewardAd loads and plays an ad
 * through GameRewardManager. After a rewarded close it fetches the reward from CoinSdk, updates
 * the balance, and then either passes the amounts on or shows a result dialog. PromptDialog offers
 * to watch an ad and opens RewardResultDialog with the amounts. RewardResultDialog counts up to
 * the amount, lets the user watch more ads to add to it, and credits the coins on claim or close.
 * Both dialogs report to one static rewardCallback that every dialog shares.
 */
package com.ralbevik.sdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lucky.coin.sdk.CoinSdk;

import util.SpanBuilder;
import util.ToastUtils;
import util.UiThreadUtils;

import model.AdTaskResponse;

import error.ApiError;

/**
 * Utilities for showing reward related dialogs.
 */
public class RewardDialogs {

    /**
     * A single shared slot that each setRewardCallback call replaces. A claim reports the claimed
     * amount, a prompt closed without a reward reports 0, and nothing is reported while the slot
     * is null.
     */
    private static Callback<Long> rewardCallback;

    /**
     * Show rewarded video flow.
     *
     * @param activity            activity used to present ads
     * @param readyCallback       called when ad is ready
     * @param notRewardedCallback called if the ad closes without reward
     * @param amountCallback      optional callback with amount and extra amount; a result dialog is shown when null
     * @param errorCallback       optional callback when fetching the reward fails
     */
    public static void showRewardAd(Activity activity,
                                    @Nullable Callback<String> readyCallback,
                                    @Nullable Callback<String> notRewardedCallback,
                                    @Nullable Callback<Pair<Long, Long>> amountCallback,
                                    @Nullable Callback<String> errorCallback) {
        // Each override calls its super first, so whatever RewardAdListener does runs before the
        // extra UI steps here.
        GameRewardManager.getInstance().loadAndShowAd(activity, new RewardAdListener(null) {
            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);
                ToastUtils.showToast(msg);
            }

            @Override
            public void onShowing() {
                super.onShowing();
                // The dialog shown here is dismissed again when the ad is ready or when the ad
                // fails.
                GameRewardManager.getInstance().showDialog(activity);
            }

            @Override
            public void onReady() {
                super.onReady();
                GameRewardManager.getInstance().dismissDialog();
                GameRewardManager.getInstance().showRewardToast();
                if (readyCallback != null) readyCallback.call("");
            }

            @Override
            public void onClosed() {
                super.onClosed();
                // Closing without the reward only calls notRewardedCallback. The reward is
                // requested only after a rewarded close and carries the listener's stats.
                if (!isRewarded()) {
                    if (notRewardedCallback != null) notRewardedCallback.call("");
                } else {
                    CoinSdk.getInstance().fetchReward(stats, new RewardClaimCallback() {
                        @Override
                        public void onResponse(@NonNull AdTaskResponse response) {
                            BalanceUpdater.updateBalance(response.amount);
                            // The balance is updated before the caller hears of the amount. With
                            // no amountCallback the result dialog is shown here instead, so the
                            // caller gets either the pair or the dialog, not both.
                            if (amountCallback != null) {
                                amountCallback.call(new Pair<>(response.amount, response.extraAmount));
                            } else {
                                new RewardResultDialog(activity, response.amount, response.extraAmount).show();
                            }
                        }

                        @Override
                        public void onError(ApiError errorData) {
                            super.onError(errorData);
                            // The string callbacks carry no data; only the call itself matters.
                            if (errorCallback != null) errorCallback.call("");
                        }
                    });
                }
            }

            @Override
            public void onAdError(String msg) {
                super.onAdError(msg);
                GameRewardManager.getInstance().dismissDialog();
                ToastUtils.showToastRes(StringIds.adErrorMessage);
            }
        });
    }

    /**
     * Entry dialog that shows a native ad once it appears and has a button that starts a rewarded
     * ad.
     */
    public static class PromptDialog extends BaseDialog {

        public PromptDialog(@NonNull Activity activity) {
            super(activity);
            setContentView(LayoutIds.rewardPromptDialog);

            findViewById(IdRes.watchAdButton).setOnClickListener(this::onWatchAdClick);

            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    NativeAdManager.INSTANCE.showNativeAd(findViewById(IdRes.nativeAdContainer));
                }
            });
        }

        private void onWatchAdClick(View view) {
            requestReward();
        }

        /**
         * An ad closed without a reward is treated as a close request, which reports 0 to
         * rewardCallback.
         */
        private void onRetryFailed(String error) {
            onCloseRequested();
        }

        /**
         * The prompt gives way to the result dialog, which starts from the fetched amount and
         * extra amount.
         */
        private void onRewardLoaded(Pair<Long, Long> pair) {
            dismiss();
            new RewardResultDialog(activity, pair.first, pair.second).show();
        }

        /**
         * No error callback is passed, so a failed reward fetch causes no call into the prompt.
         */
        private void requestReward() {
            showRewardAd(activity, null,
                    this::onRetryFailed, this::onRewardLoaded, null);
        }

        @Override
        protected void onCloseRequested() {
            super.onCloseRequested();
            if (rewardCallback != null) {
                rewardCallback.call(0L);
            }
        }
    }

    /**
     * Amounts are counted in hundredths: the text shows value / 100.0 through the shared decimal
     * format, so an amount of 230 is formatted from 2.3.
     */
    public static class RewardResultDialog extends BaseDialog {

        private long amount;
        private long extraAmount;
        private long displayedAmount;
        private TextView amountView;
        private ValueAnimator amountAnimator;

        public RewardResultDialog(@NonNull Activity activity, long amount, long extraAmount) {
            super(activity);
            setContentView(LayoutIds.rewardResultDialog);

            findViewById(IdRes.claimButton).setOnClickListener(this::onClaimClick);
            findViewById(IdRes.watchAdButton).setOnClickListener(this::onRetryClick);

            amountView = findViewById(IdRes.amountText);
            // Starts with an empty range; animateAmount sets the real range before each start.
            amountAnimator = ValueAnimator.ofInt(0, 0);
            amountAnimator.setDuration(1000);
            amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    amountView.setText(new SpanBuilder()
                            .append("+")
                            .append(GameRewardManager.getInstance()
                                    .getDecimalFormat().format(value / 100.0))
                            .append("元")
                            .size(30, true)
                            .build());
                }
            });

            this.amount = amount;
            this.extraAmount = extraAmount;
            animateAmount();

            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    NativeAdManager.INSTANCE.showNativeAd(findViewById(IdRes.nativeAdContainer));
                    if (GameRewardManager.getInstance().isInterstitialReady())
                        GameRewardManager.getInstance().showFullscreenVideo();
                }
            });
        }

        /**
         * Coins are credited with both amounts, but rewardCallback receives only the base amount.
         */
        private void claimReward() {
            GameRewardManager.getInstance().addCoins(amount, extraAmount);
            dismiss();
            if (rewardCallback != null) {
                rewardCallback.call(amount);
            }
        }

        private void onClaimClick(View view) {
            claimReward();
        }

        private void onRetryClick(View view) {
            requestMore();
        }

        /**
         * By now both ends of the range equal the shown amount, so this only redraws the current
         * value.
         */
        private void onLoadFailed(String s) {
            animateAmount();
        }

        /**
         * Each extra ad adds to the running totals. A shown 150 plus a new 80 gives 230, and the
         * count animates from 150 to 230 over one second.
         */
        private void onAmountLoaded(Pair<Long, Long> pair) {
            amount += pair.first;
            extraAmount += pair.second;
            animateAmount();
        }

        private void requestMore() {
            showRewardAd(activity, null, this::onLoadFailed, this::onAmountLoaded, null);
        }

        /**
         * Animates from the amount on screen to the current total, then records that total as
         * shown, so the next call continues from there.
         */
        private void animateAmount() {
            amountAnimator.setIntValues((int) displayedAmount, (int) amount);
            amountAnimator.start();
            displayedAmount = amount;
        }

        /**
         * Closing claims the reward just like the claim button, so the amounts are never dropped.
         */
        @Override
        protected void onCloseRequested() {
            claimReward();
        }


    }

    public static void setRewardCallback(Callback<Long> callback) {
        rewardCallback = callback;
    }

    /**
     * Can be called from any thread. The dialog is built on the UI thread, and is skipped when the
     * activity is finishing or destroyed.
     */
    public static void postShowDialog(Activity activity) {
        UiThreadUtils.runOnUiThread(() -> showDialog(activity));
    }

    private static void showDialog(Activity activity) {
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()) {
            new PromptDialog(activity).show();
        }
    }
}
