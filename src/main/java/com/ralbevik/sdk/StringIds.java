/*
 * Maps names used in the SDK to the app's R.string ids. Several names point at the same resource,
 * so editing one resource changes the text behind all of its names. The class holds only these ids
 * and has no behaviour.
 */
package com.ralbevik.sdk;

import com.ralbevik.balls.R;

/**
 * String resource ids, each the {@code R} constant of its resource.
 */
public final class StringIds {

    public static final int GAME_NATIVE_SID = R.string.game_native_sid;
    public static final int actionDefault = R.string.action_default;
    public static final int actionDial = R.string.action_dial;
    public static final int actionDownload = R.string.action_download;
    /**
     * The ad app, channel and unit ids live in string resources, so they are read by id like any
     * other text.
     */
    public static final int adAppId = R.string.ad_app_id;
    public static final int adChannelId = R.string.ad_channel_id;
    public static final int adErrorMessage = R.string.ad_error_message;
    /**
     * adLoadFailed and ad_load_failed hold the same id, so either name reads the same text.
     */
    public static final int adLoadFailed = R.string.ad_load_failed;
    public static final int ad_load_failed = R.string.ad_load_failed;
    public static final int alipay = R.string.alipay;
    public static final int appInstalled = R.string.app_installed;
    public static final int authFailMessage = R.string.auth_fail_message;
    public static final int bannerId = R.string.banner_id;
    public static final int calendarPermissionDenied = R.string.calendar_permission_denied;
    public static final int confirm = R.string.confirm;
    public static final int copy_success = R.string.copy_success;
    public static final int download = R.string.download;
    public static final int downloadFinished = R.string.download_finished;
    public static final int downloadProgress = R.string.download_progress;
    public static final int downloading = R.string.downloading;
    /**
     * The three exchange ids reuse the grsdk_ resources listed further down, so the exchange
     * messages and those grsdk_ fields show identical strings.
     */
    public static final int exchangeFailed = R.string.grsdk_unknown_error;
    public static final int exchangeRestricted = R.string.grsdk_withdrawal_error_limit;
    public static final int exchangeUnavailable = R.string.grsdk_withdrawal_error_wx_limit;
    public static final int finalTaskLocked = R.string.final_task_locked;
    public static final int forbiddenMessage = R.string.forbidden_message;
    public static final int fullscreenVideoId = R.string.fullscreen_video_id;
    /**
     * These three ids match exchangeFailed, exchangeRestricted and exchangeUnavailable above, and
     * editing these resources changes both sets of names.
     */
    public static final int grsdk_unknown_error = R.string.grsdk_unknown_error;
    public static final int grsdk_withdrawal_error_limit = R.string.grsdk_withdrawal_error_limit;
    public static final int grsdk_withdrawal_error_wx_limit = R.string.grsdk_withdrawal_error_wx_limit;
    public static final int install = R.string.install;
    public static final int interstitialId = R.string.interstitial_id;
    /**
     * The field name and the resource name differ here: loginFailMessage reads the login_failed
     * resource.
     */
    public static final int loginFailMessage = R.string.login_failed;
    public static final int nativeId = R.string.native_id;
    public static final int open = R.string.open;
    public static final int phonePermissionTip = R.string.phone_permission_tip;
    public static final int qq_group = R.string.qq_group;
    public static final int rewardSdkChannel = R.string.reward_sdk_channel;
    public static final int rewardTip = R.string.reward_tip;
    public static final int rewardVideoId = R.string.reward_video_id;
    /**
     * The server's base address is a string resource, so it is changed in the resources and not in
     * code.
     */
    public static final int serverBaseUrl = R.string.server_base_url;
    public static final int splashAdId = R.string.splash_ad_id;
    public static final int storagePermissionTip = R.string.storage_permission_tip;
    public static final int taskNotStarted = R.string.task_not_started;
    public static final int watch_ad_tip = R.string.watch_ad_tip;
    public static final int wechat = R.string.wechat;
    public static final int withdrawProgressTip = R.string.withdraw_progress_tip;
    public static final int withdrawRequirementTip = R.string.withdraw_requirement_tip;
    public static final int withdrawUnavailable = R.string.withdraw_unavailable;
    public static final int withdrawal_balance_not_enough = R.string.withdrawal_balance_not_enough;
    public static final int withdrawal_sold_out = R.string.withdrawal_sold_out;
    public static final int withdrawal_switch_amount = R.string.withdrawal_switch_amount;

    /**
     * The private constructor keeps callers outside this class from creating instances, which
     * suits a class that holds only constants.
     */
    private StringIds() {
    }
}
