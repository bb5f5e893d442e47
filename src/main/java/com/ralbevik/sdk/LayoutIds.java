/*
 * Re-exports layout ids from the app's R class for the reward layer's activities, dialogs, list
 * items and toasts; each value is the R constant and goes wherever an inflater or setContentView
 * takes a layout id.
 */
package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * Layout resource ids, each the {@code R} constant of its resource.
 */
public final class LayoutIds {

    public static final int activityWebView = R.layout.activity_web_view;
    public static final int activityWithdrawalRecord = R.layout.activity_withdrawal_record;
    public static final int activity_withdrawal = R.layout.activity_withdrawal;
    public static final int cashDialog = R.layout.cash_dialog;
    public static final int dialogApkFeed = R.layout.dialog_apk_feed;
    public static final int dialogFakeRewardWithdrawal = R.layout.dialog_fake_reward_withdrawal;
    public static final int itemApkFeed = R.layout.item_apk_feed;
    public static final int permission = R.layout.permission;
    public static final int rewardPromptDialog = R.layout.reward_prompt_dialog;
    public static final int rewardResultDialog = R.layout.reward_result_dialog;
    public static final int splash = R.layout.splash;
    public static final int taskItem = R.layout.task_item;
    public static final int toastReward = R.layout.toast_reward;
    public static final int withdrawalRecordItem = R.layout.withdrawal_record_item;
    /**
     * Placed after the alphabetical run but the same kind of constant as the rest.
     */
    public static final int nativeAd = R.layout.native_ad;

    /**
     * Private, as the class holds only constants.
     */
    private LayoutIds() {
    }
}
