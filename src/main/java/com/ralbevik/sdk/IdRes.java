/*
 * Re-exports view ids from the app's R class under the names the reward-layer code uses, including
 * ids used as view tag keys. Each field equals its R constant, so findViewById or setTag with
 * these values behaves exactly as it would with R directly.
 */
package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * View ids and tag keys, each the {@code R} constant of its resource.
 */
public final class IdRes {

    public static final int actionButton = R.id.action_button;
    public static final int adContainer = R.id.ad_container;
    public static final int adLogo = R.id.ad_logo;
    public static final int amountText = R.id.amount_text;
    public static final int appList = R.id.app_list;
    public static final int back = R.id.back;
    public static final int backButton = R.id.back_button;
    public static final int bannerContainer = R.id.banner_container;
    public static final int claimButton = R.id.claim_button;
    /**
     * Named clear but holds the close_button id, the same value as nativeClose further down, so
     * both names find the same view in any layout that has it.
     */
    public static final int clearButton = R.id.close_button;
    /**
     * Some fields keep the snake case of their resource name, as here; the value is the same
     * either way.
     */
    public static final int coin_recycler_view = R.id.coin_recycler_view;
    public static final int contentLayout = R.id.content_layout;
    public static final int dayText = R.id.day_text;
    public static final int descriptionText = R.id.description_text;
    /**
     * A tag key rather than a view id: setTag and getTag with this key store and read an object on
     * a view without clashing with other tags.
     */
    public static final int downloadListenerTag = R.id.download_listener_tag;
    public static final int get_more_coin = R.id.get_more_coin;
    public static final int iconImage = R.id.icon_image;
    public static final int imageContainer = R.id.image_container;
    public static final int itemButton = R.id.item_button;
    public static final int itemDesc = R.id.item_desc;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemName = R.id.item_name;
    public static final int level_tv = R.id.level_tv;
    public static final int loadingView = R.id.loading_view;
    public static final int mainButton = R.id.main_button;
    public static final int mainButtonTag = R.id.main_button_tag;
    public static final int mainDesc = R.id.main_desc;
    public static final int mainIcon = R.id.main_icon;
    public static final int mainName = R.id.main_name;
    public static final int messageView = R.id.message_view;
    public static final int nativeAdContainer = R.id.native_ad_container;
    /**
     * The same close_button id as clearButton, under a second name.
     */
    public static final int nativeClose = R.id.close_button;
    public static final int nativeContainer = R.id.native_container;
    public static final int overlayView = R.id.overlay_view;
    public static final int progressBar = R.id.progress_bar;
    public static final int qq_tv = R.id.qq_tv;
    public static final int recordAmount = R.id.record_amount;
    public static final int recordMethod = R.id.record_method;
    public static final int recordNote = R.id.record_note;
    public static final int recordRemark = R.id.record_remark;
    public static final int recordTime = R.id.record_time;
    public static final int recyclerView = R.id.recycler_view;
    /**
     * The three task rows share one naming pattern of button, count, icon, progress, reward and
     * title, so row n is reached through its matching six fields.
     */
    public static final int task1Button = R.id.task1_button;
    public static final int task1Count = R.id.task1_count;
    public static final int task1Icon = R.id.task1_icon;
    public static final int task1Progress = R.id.task1_progress;
    public static final int task1Reward = R.id.task1_reward;
    public static final int task1Title = R.id.task1_title;
    public static final int task2Button = R.id.task2_button;
    public static final int task2Count = R.id.task2_count;
    public static final int task2Icon = R.id.task2_icon;
    public static final int task2Progress = R.id.task2_progress;
    public static final int task2Reward = R.id.task2_reward;
    public static final int task2Title = R.id.task2_title;
    public static final int task3Button = R.id.task3_button;
    public static final int task3Count = R.id.task3_count;
    /**
     * Only the third row has a group id besides its six views.
     */
    public static final int task3Group = R.id.task3_group;
    public static final int task3Icon = R.id.task3_icon;
    public static final int task3Progress = R.id.task3_progress;
    public static final int task3Reward = R.id.task3_reward;
    public static final int task3Title = R.id.task3_title;
    public static final int taskList = R.id.task_list;
    public static final int titleText = R.id.title_text;
    public static final int toastText = R.id.toast_text;
    public static final int total = R.id.total;
    public static final int total_yuan = R.id.total_yuan;
    public static final int watchAdButton = R.id.watch_ad_button;
    public static final int webContainer = R.id.web_container;
    public static final int withdrawButton = R.id.withdraw_button;
    public static final int withdrawal_coin = R.id.withdrawal_coin;
    public static final int withdrawal_record = R.id.withdrawal_record;

    /**
     * Private so the class, which holds only constants, is never instantiated.
     */
    private IdRes() {
    }
}
