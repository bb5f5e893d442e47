/*
 * Central singleton that ties the coin reward service, the red packet and sign-in API, the report
 * and analytics SDKs and the ad SDK to one game. init sets the context, sets up reporting and then
 * starts the coin SDK, whose keyword callback in turn initialises the ad SDK, so ad loading
 * depends on that callback having run. Coin, balloon and red packet balances live here, and
 * notifyBalanceChanged pushes them to LiveData and listeners after each server reply that changes
 * them. Reward ads start from watchRewardAd or watchBalloonRewardAd, pass through startRewardTask
 * and loadAndShowAd, and end with a JSON string that deliverReward hands to rewardCallback. The
 * context must be set through init or setContext before most methods run, and showing ads also
 * needs setHolderActivity.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import ads.AdCallbackAdapter;
import app.ads.AdConfig;
import app.ads.AdEventAdapter;
import app.ads.AdLoadListener;
import app.ads.AdRequest;
import app.ads.ForbiddenRegistry;
import app.ads.AdItem;
import ads.NoOpAdListener;

import analytics.AnalyticsManager;

import callback.ApiCallback;
import callback.AppTypeListener;
import callback.GlobalErrorCallback;
import callback.StringListCallback;

import com.fun.openid.sdk.FunOpenIDSdk;
import com.google.gson.Gson;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;
import com.med.plugin.rc.RC;
import com.med.plugin.rc.RCCallback;

import error.ApiError;

import info.AppInfoUtils;

import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AdTaskRequest;
import model.AdTaskResponse;
import model.AmountMapper;
import model.ApiResponseMapper;
import model.AppType;
import model.CoinRewardInfo;
import model.StatusType;
import model.TaskState;
import model.TxRecordItem;
import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.NewUserInfo;
import redpacket.RedPacketApi;
import redpacket.RedPacketRequest;
import redpacket.SignStatus;

import report.ReportCallback;
import report.ReportConfig;

import user.UserInfoApi;

import util.CalendarUtils;
import util.IoUtils;
import util.Logger;
import util.PreferenceStore;
import util.ScreenUtils;
import util.ToastUtils;
import util.UiThreadUtils;

/**
 * Package-private fields are read and written directly by CoinRewardTask, CoinCallback and
 * RedPacketCallback. These include the balances, rewardCount, rewardCountCallback and the two
 * pending reward halves.
 */
public class GameRewardManager {
    /**
     * Formats balances for display with at most two decimals. The constructor sets
     * RoundingMode.DOWN, so 0.1999 becomes "0.19", and trailing zeros are dropped, so 15.0 becomes
     * "15".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * While true, the global error handler in initCoinSdk returns early and leaves failures of
     * this call to fetchUserInfo's own onError.
     */
    private boolean fetchingUserInfo = false;
    private Context appContext;
    private SignTaskResult signTaskResult;
    /**
     * Server time of the last direct-view counter reset; fillRewardRequest compares it by day with
     * the current server time.
     */
    private long lastCounterTime = 0L;
    /**
     * Balances are raw counts; notifyBalanceChanged divides them by 100 or 10000 only for display.
     */
    long redPacketBalance = 0L;
    long coinBalance = 0L;
    long balloonBalance = 0L;
    int rewardCount = 0;

    /**
     * Starts at 0 and is updated with postValue, so notifyBalanceChanged may run on any thread.
     */
    public MutableLiveData<Long> coinBalanceLive = new MutableLiveData<>(coinBalance);

    public MutableLiveData<Long> balloonBalanceLive = new MutableLiveData<>(balloonBalance);
    private AdListener taskHost;
    private Activity holderActivity;
    /**
     * Updated from sign status replies and from sign info; getSignedDays returns it.
     */
    private int signedDays = 0;
    /**
     * Local copy of the sign task's viewed-ad count. checkSignStatus increments it and
     * fetchSignTask resets it from the server.
     */
    private int viewedAdCount = 0;
    private BalanceChangeListener balanceListener;
    private BalloonBalanceListener balloonListener;
    private Callback<String> userInfoCallback;
    private RewardCaseEnableListener rewardCaseListener;
    private NewUserInfo signInfo;
    private Callback<SignTaskResult> signTaskCallback;
    /**
     * Kept so that initAds can pass it to ForbiddenRegistry.init, which runs only after the coin
     * SDK's keyword callback.
     */
    private ForbiddenRegistry.InitListener adInitListener;
    private TextCallback sdkListener;
    private Callback<String> rewardCallback;
    private Callback<NewUserInfo> signInfoCallback;
    private Callback<Integer> viewCountCallback;
    private Callback<RedPacketReward> redPacketCallback;
    private String channel;
    private UserInfo userInfo;
    Callback<Integer> rewardCountCallback;
    /**
     * Red packet half of a CoinRewardTask reward: null means still pending, and an empty object
     * means finished with nothing to report.
     */
    @Nullable
    JSONObject redRewardJson = null;
    /**
     * Coin half, paired with redRewardJson; deliverReward resets both to null.
     */
    @Nullable
    JSONObject coinRewardJson = null;
    /**
     * These flags mark a load in flight. The preload methods skip while one is set, and the load
     * callbacks clear it.
     */
    private boolean rewardLoading = false;
    private boolean interstitialLoading = false;
    private boolean fullscreenLoading = false;
    /**
     * Cleared by hideBannerAd and hideNativeAd, so a load that finishes after hiding does not show
     * the ad.
     */
    private boolean bannerRequested = false;
    private boolean nativeRequested = false;
    /**
     * Single reused loading dialog; it is null when none exists or after the last one was
     * dismissed.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Private so that only SingletonHolder builds the instance.
     */
    private GameRewardManager() {
        this.decimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * Adds one native ad at the bottom of the holder activity's window. A call made while the
     * container already exists does nothing, so at most one native ad is shown.
     */
    private void showNativeAd(AdItem nativeAd, final String placement, int height) {
        if (this.holderActivity == null) {
            Logger.log("showNative holderActivity is null");
            return;
        }
        FrameLayout decorView = (FrameLayout) this.holderActivity.getWindow().getDecorView();
        if (null != decorView.findViewById(IdRes.nativeContainer)) {
            Logger.log("already show native");
            return;
        }
        FrameLayout nativeContainer = new FrameLayout(this.holderActivity);
        nativeContainer.setId(IdRes.nativeContainer);
        // A height of 0 or below means wrap content; for example 0 gives WRAP_CONTENT and 200
        // gives 200 pixels.
        int finalHeight = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        decorView.addView(nativeContainer, lp);

        NativeAdView nativeAdView = new SimpleNativeAdView(this.holderActivity);
        nativeAdView.findViewById(IdRes.nativeClose)
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The close button removes the container and clears nativeRequested.
                        onNativeCloseClick(view);
                    }


                });
        View adView = nativeAdView.render(nativeAd, placement,
                new AdCallbackAdapter() {
                    @Override
                    public void onAdShow(String placementId, String adId, String networkName) {
                        super.onAdShow(placementId, adId, networkName);
                        // Each shown native ad starts a load for the next one.
                        preloadNativeAd();
                    }
                });
        nativeContainer.addView(adView);
    }

    /**
     * Shows a ready interstitial. Closing it starts loading the next one, and showing it clears
     * the loading flag.
     */
    private void showInterstitialAd(final String interstitialId) {
        ForbiddenRegistry.getInstance()
                .show(this.holderActivity, null, interstitialId,
                new AdCallbackAdapter() {
                    @Override
                    public void onAdClose(String placement) {
                        super.onAdClose(placement);
                        preloadInterstitialAd();
                    }

                    @Override
                    public void onAdShow(String placementId, String adId, String networkName) {
                        super.onAdShow(placementId, adId, networkName);
                        interstitialLoading = false;
                    }


                });
    }


    /**
     * Clearing the reference makes the next showDialog build a fresh dialog.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        this.loadingDialog = null;
    }

    private void onNativeCloseClick(View view) {
        hideNativeAd();
    }

    /**
     * LiveData gets the raw values, and listeners get them synchronously on the calling thread
     * along with scaled strings. For example, a red packet balance of 250 and coins of 12345 give
     * "2.5" and "123.45". For the balloon listener, balloons of 56789 and coins of 12345 give
     * "5.67" and "1.23".
     */
    final void notifyBalanceChanged() {
        this.coinBalanceLive.postValue(this.coinBalance);
        this.balloonBalanceLive.postValue(this.balloonBalance);
        BalanceChangeListener balanceChangeListener = this.balanceListener;
        if (balanceChangeListener != null) {
            balanceChangeListener.onBalanceChanged(this.redPacketBalance, this.coinBalance);
            this.balanceListener.onBalanceChangedRatio100(this.decimalFormat.format(this.redPacketBalance / 100.0), this.decimalFormat.format(this.coinBalance / 100.0));
        }
        BalloonBalanceListener balloonBalanceListener = this.balloonListener;
        if (balloonBalanceListener != null) {
            balloonBalanceListener.onBalloonBalanceChanged(this.decimalFormat.format(this.balloonBalance / 10000.0), this.decimalFormat.format(this.coinBalance / 10000.0));
        }
    }

    /**
     * Asks the server for today's sign status; an invalid reply and any error are ignored.
     */
    private void checkSignStatus() {
        RedPacketApi.fetchSignStatus(new ApiCallback<SignStatus>() {
            @Override
            public void onResponse(@NonNull SignStatus res) {

                if (!res.valid) {
                    return;
                }
                signedDays = res.count;
                // viewCountCallback hears the count only when the server flags it as changed.
                if (res.countChanged) {
                    if (GameRewardManager.this.viewCountCallback != null) {
                        GameRewardManager.this.viewCountCallback.call(res.count);
                    }
                }
                // If today is already clocked in, the viewed-ad count is raised locally and pushed
                // without a refetch. Otherwise, including when no sign task is loaded yet, the
                // whole sign task is fetched again.
                if (signTaskResult != null && signTaskResult.todayAlreadyClockIn) {
                    viewedAdCount += 1;
                    GameRewardManager.this.signTaskResult.alreadyViewAdCount = viewedAdCount;
                    if (GameRewardManager.this.signTaskCallback != null) {
                        GameRewardManager.this.signTaskCallback.call(GameRewardManager.this.signTaskResult);
                    }

                } else {
                    fetchSignTask();
                }
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onResponseBody(String bodyString) {
            }
        });
    }

    /**
     * Updates the shared view counters for one rewarded view and copies them into request. Type 0
     * raises common and zeroes continue, 1 raises continue and zeroes common, and 2 raises direct
     * and zeroes continue. Any other value changes no counter and leaves viewType as it was.
     * Example: with common 2, continue 1 and type 0, the result is common 3, continue 0 and
     * viewType COMMON.
     */
    final void fillRewardRequest(AdTaskRequest request, int rewardType) {
        // The direct view counter starts over on a new day
        if (!ScreenUtils.isSameDay(this.lastCounterTime, com.lucky.coin.sdk.CoinSdk.getInstance().getServerTimeMillis())) {
            ViewCounters.INSTANCE.setDirectViewCount(0);
            // Stores the current time so the reset happens only once per server day.
            this.lastCounterTime = com.lucky.coin.sdk.CoinSdk.getInstance().getServerTimeMillis();
        }
        switch (rewardType) {
            case 0:
                ViewCounters.INSTANCE.setCommonViewCount(ViewCounters.INSTANCE.getCommonViewCount() + 1);
                request.viewType = "COMMON";
                ViewCounters.INSTANCE.setContinueViewCount(0);
                break;
            case 1:
                ViewCounters.INSTANCE.setContinueViewCount(ViewCounters.INSTANCE.getContinueViewCount() + 1);
                request.viewType = "CONTINUE_VIEW";
                ViewCounters.INSTANCE.setCommonViewCount(0);
                break;
            case 2:
                ViewCounters.INSTANCE.setDirectViewCount(ViewCounters.INSTANCE.getDirectViewCount() + 1);
                request.viewType = "DIRECT_VIEW";
                ViewCounters.INSTANCE.setContinueViewCount(0);
                break;
        }
        // Copied after the switch, so the request carries the updated values.
        request.continueViewCount = ViewCounters.INSTANCE.getContinueViewCount();
        request.commonViewCount = ViewCounters.INSTANCE.getCommonViewCount();
        request.directViewCount = ViewCounters.INSTANCE.getDirectViewCount();
    }

    /**
     * Builds the reward JSON and hands it to rewardCallback, leaving out a null or empty half. For
     * example, red {"number":5} with empty coins gives {"redReward":{"number":5}}, and two nulls
     * give "{}".
     */
    final void deliverReward(@Nullable JSONObject red, @Nullable JSONObject coins) {
        JSONObject json = new JSONObject();
        if (red != null && red.length() > 0) {
            try {
                json.put("redReward", red);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (coins != null && coins.length() > 0) {
            try {
                json.put("coinsReward", coins);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Callback<String> callback = this.rewardCallback;
        if (callback != null) {
            callback.call(json.toString());
        }
        // Reset even when no callback is registered, so the next CoinRewardTask starts with both
        // halves pending.
        this.redRewardJson = null;
        this.coinRewardJson = null;
    }

    /**
     * Sets the event to today at the given hour, with minute, second and millisecond at zero. The
     * minutes argument does not move the start time; it is passed on to CalendarUtils.addEvent.
     */
    private void insertCalendarEvent(String title, int hour, int minutes) {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        CalendarUtils.addEvent(this.appContext, title, alarmTime.getTimeInMillis(), minutes);
    }

    /**
     * Picks the close behaviour by type: 0 claims nothing, 1 claims only a red packet, 2 claims
     * only coins, and 3 uses CoinRewardTask for both. Any other type returns without loading an
     * ad. order becomes the view type for fillRewardRequest, and pointOnly makes the reported
     * amount the balloon count.
     */
    private void startRewardTask(int type, final int order, final boolean pointOnly) {
        RewardAdListener listener;
        switch (type) {
            case 0:
                // A plain listener: no reward request is made when this ad closes.
                listener = new RewardAdListener(taskHost);
                break;
            case 1:
                listener = new RewardAdListener(taskHost) {
                    @Override
                    public void onClosed() {
                        super.onClosed();
                        // This red packet claim runs on every close; it does not check isRewarded.
                        RedPacketRequest request = new RedPacketRequest();
                        request.code = "NF0001";
                        RedPacketApi.getReward(request, new ApiCallback<RedPacketReward>() {
                            @Override
                            public void onResponse(@NonNull RedPacketReward reward) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("number", reward.number);
                                    // Delivered as the red half only; the red packet balance is
                                    // then replaced by the server total, not added to.
                                    GameRewardManager.this.deliverReward(json, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GameRewardManager.this.redPacketBalance = reward.totalNumber;
                                GameRewardManager.this.notifyBalanceChanged();
                            }

                            @Override
                            public void onError(ApiError error) {
                                Logger.log("RedPacket getReward onError " + error.toLogString());
                                // Two nulls make deliverReward send "{}".
                                GameRewardManager.this.deliverReward(null, null);
                            }

                            @Override
                            public void onResponseBody(String jsonStr) {
                            }
                        });
                    }

                    @Override
                    public void onReady() {
                        super.onReady();
                        GameRewardManager.this.showRewardToast();
                    }
                };
                break;
            case 2:
                listener = new RewardAdListener(taskHost) {
                    @Override
                    public void onClosed() {
                        super.onClosed();
                        // An unrewarded close reports "{}" without any server call.
                        if (!isRewarded()) {
                            GameRewardManager.this.deliverReward(null, null);
                            return;
                        }
                        // order is used as the reward type, so it picks which view counter moves.
                        GameRewardManager.this.fillRewardRequest(stats, order);
                        stats.taskCode = "VC0002";
                        stats.sceneType = 4;
                        com.lucky.coin.sdk.CoinSdk.getInstance().fetchReward(stats, new ApiCallback<AdTaskResponse>() {
                            @Override
                            public void onResponse(@NonNull AdTaskResponse res) {
                                try {
                                    JSONObject json = new JSONObject();
                                    // pointOnly picks balloons; for example, 50 coins and 3
                                    // balloons with pointOnly give {"number":3}.
                                    json.put("number", pointOnly ? res.balloons : res.coins);
                                    GameRewardManager.this.deliverReward(null, json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The reward JSON is delivered before the balances change. If
                                // building it throws, nothing is delivered, but the balances are
                                // still added.
                                GameRewardManager.this.coinBalance += res.coins;
                                GameRewardManager.this.balloonBalance += res.balloons;
                                GameRewardManager.this.notifyBalanceChanged();
                                StatsReporter.reportCoins(GameRewardManager.this.coinBalance);
                                if (res.rewardCountChanged) {
                                    GameRewardManager.this.rewardCount = res.rewardCount;
                                    if (GameRewardManager.this.rewardCountCallback != null) {
                                        GameRewardManager.this.rewardCountCallback.call(res.rewardCount);
                                    }
                                }
                                // Quotas are forwarded, and directViewQuota is stored for
                                // setViewStateListener, only while a listener is registered.
                                if (GameRewardManager.this.rewardCaseListener != null) {
                                    GameRewardManager.this.rewardCaseListener.onContinueViewEnable(res.continueViewQuota > 0);
                                    GameRewardManager.this.rewardCaseListener.onDirectViewEnable(res.directViewQuota > 0);
                                    ViewCounters.INSTANCE.setDirectViewQuota(res.directViewQuota);
                                }
                            }

                            @Override
                            public void onError(ApiError error) {
                                Logger.log("Coin getReward onError " + error.toLogString());
                                if (!TextUtils.isEmpty(error.message)) {
                                    ToastUtils.show(error.message);
                                }
                                GameRewardManager.this.deliverReward(null, null);
                            }

                            @Override
                            public void onResponseBody(String jsonStr) {
                                try {
                                    JSONObject resJson = new JSONObject(jsonStr);
                                    GameRewardManager.this.showServerTips(resJson);
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onReady() {
                        super.onReady();
                        GameRewardManager.this.showRewardToast();
                    }
                };
                break;
            case 3:
                // Claims both halves; the results are paired through redRewardJson and
                // coinRewardJson.
                listener = new CoinRewardTask(this, taskHost, order, pointOnly);
                break;
            default:
                return;
        }
        // A null holderActivity makes loadAndShowAd report onAdError.
        loadAndShowAd(holderActivity, listener);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final GameRewardManager INSTANCE = new GameRewardManager();
    }

    public static GameRewardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs from the coin SDK's keyword callback, so ad setup waits for the coin SDK. Each keyword
     * is added to the ad configuration before ForbiddenRegistry.init is called.
     */
    private void initAds(Application context, List<String> keywords) {
        RC.d(new RCCallback() {
            @Override
            public void onEnable() {
            }

            @Override
            public void onWarnCtr(String provider, String strategy) {
            }

            @Override
            public void onForbiddenCtr(String provider, String strategy) {
            }
        });

        AdConfig.Builder adInitRequest = new AdConfig.Builder(context)
                .setAppId(context.getResources().getString(StringIds.adAppId))
                .setChannelId(context.getString(StringIds.adChannelId))
                .setUserAgent(AppInfoUtils.getUserAgent(context))
                .setDebug(true)
                .setLogEnabled(false)
                .setPersonalized(Logger.debug)
                .setSandbox(true);
        for (String keyword : keywords) {
            adInitRequest.addKeyword(keyword);
        }
        ForbiddenRegistry.init(adInitRequest.build(), new AdEventAdapter() {
            @Override
            public void onPriceReport(String adType, String adUnitId, String adUnitName, double basePrice) {
                super.onPriceReport(adType, adUnitId, adUnitName, basePrice);
                // Only ad types whose name contains "RewardVideo" schedule preloads and report
                // price stats.
                if (adType.contains("RewardVideo")) {
                    // A reward video price report schedules another reward preload after 15000 ms,
                    // and interstitial and fullscreen preloads after 5000 ms. The preload methods
                    // skip formats that are ready or already loading.
                    UiThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preloadRewardVideo();
                        }
                    }, 15000L);
                    UiThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preloadInterstitialAd();
                            preloadFullscreenVideo();
                        }
                    }, 5000L);
                    StatsReporter.reportRewardPrice(basePrice);
                    StatsReporter.reportRewardLoaded();
                }
            }

            @Override
            public void onLoadError(String adType, String adUnitId, String adUnitName, double basePrice, int errorCode, String errorMessage) {
                super.onLoadError(adType, adUnitId, adUnitName, basePrice, errorCode, errorMessage);
                Logger.log(String.format("FunAdSdk FunAdCallbackWithBasePrice onAdLoadError adType:%s basePrice:%.2f errorCode:%d errorMessage:%s", adType, basePrice, errorCode, errorMessage));
                // Load errors are also recorded with the coin SDK.
                com.lucky.coin.sdk.CoinSdk.getInstance().recordAdError(adType, adUnitId, errorCode, errorMessage);
            }
        }, this.adInitListener);
    }

    /**
     * Configures and starts the coin SDK. Its global error handler ends the session on an auth
     * failure or a ban, and its keyword callback starts ad setup.
     */
    private void initCoinSdk(final Application context) {
        com.lucky.coin.sdk.CoinSdk.Config.Builder rewardSdk = new com.lucky.coin.sdk.CoinSdk.Config.Builder()
                .setChannel(getChannel())
                .setUserAgent(AppInfoUtils.getUserAgent(context))
                .setAppId(context.getString(StringIds.rewardSdkChannel))
                .setDebug(Logger.debug)
                .setGlobalErrorCallback(new GlobalErrorCallback() {
                    @Override
                    public void onGlobalError(ApiError error) {
                        Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage " + error.toLogString());
                        // Returns early while fetchUserInfo runs, when logged out, or when the
                        // error is neither an auth failure nor forbidden. For example, a logged-in
                        // auth failure outside fetchUserInfo goes on.
                        if (GameRewardManager.this.fetchingUserInfo || !GameRewardManager.this.isLoggedIn() || !error.isAuthFail() && !error.isForbidden()) {
                            Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage other case");
                            return;
                        }
                        String msg = error.message;
                        // An empty server message falls back to the forbidden or auth-fail string.
                        if (TextUtils.isEmpty(msg)) {
                            msg = error.isForbidden() ? GameRewardManager.this.appContext.getString(StringIds.forbiddenMessage) : GameRewardManager.this.appContext.getString(StringIds.authFailMessage);
                        }
                        String finalMsg = msg;
                        // The dialog's confirm button finishes the holder activity; the session is
                        // cleared whether or not the dialog could be shown.
                        if (null != GameRewardManager.this.holderActivity) {
                            Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage holderActivity not null , show forbidden dialog");
                            new AlertDialogBuilder(GameRewardManager.this.holderActivity).setMessage(finalMsg).setPositiveButton(holderActivity.getString(StringIds.confirm), new Callback<AlertDialogBuilder>() {
                                public final void call(AlertDialogBuilder dialog) {
                                    dialog.dismiss();
                                    holderActivity.finish();
                                }
                            }).show();
                        } else {
                            Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage holderActivity is null , not show forbidden dialog");
                        }
                        Logger.log("JsonRequest GameRewardSdk onGlobalErrorMessage (isAuthFail or isForbidden), clear auth");
                        GameRewardManager.this.clearUserSession();
                    }


                }).setAppTypeListener(new AppTypeListener() {
                    @Override
                    public void onAppType(AppType appType) {
                    }

                    @Override
                    public void onStatus(StatusType statusType) {
                    }
                }).setStringListCallback(new StringListCallback() {
                    @Override
                    public final void onResult(@NonNull List<String> keywords) {
                        initAds(context, keywords);
                    }
                });

        com.lucky.coin.sdk.CoinSdk.getInstance().init(context, rewardSdk.build());

        // Seeds the day-rollover check in fillRewardRequest with the current server time.
        this.lastCounterTime = com.lucky.coin.sdk.CoinSdk.getInstance().getServerTimeMillis();
        // The report SDK's user id is the coin SDK token; clearUserSession blanks it again.
        com.fun.report.sdk.ReportManager.getInstance().setUserId(com.lucky.coin.sdk.CoinSdk.getInstance().getToken());
        AnalyticsManager.getInstance().init(context);
    }

    /**
     * init calls this first, so markPreinstalled runs before initCoinSdk calls CoinSdk.init. The
     * same preinstall flag also goes into the report configuration.
     */
    private void initReportSdk(Application context) {
        boolean preinstalled = AppInfoUtils.getPreinstallInfo(context) != null;
        if (preinstalled) {
            com.lucky.coin.sdk.CoinSdk.getInstance().markPreinstalled();
        }
        ReportConfig reportConfig = new ReportConfig.Builder(context)
                .setUserAgent(AppInfoUtils.getUserAgent(context))
                .setDeviceId(ScreenUtils.getDeviceId(context))
                .setEnabled(true)
                .setPreinstalled(preinstalled)
                .setCallback(new ReportCallback() {
                    @Override
                    public void onResult(String type) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }).setDebug(Logger.debug).build();
        com.fun.report.sdk.ReportManager.getInstance().init(context, reportConfig);
    }

    /**
     * Shows a ready banner at the bottom of the holder activity's window. As with the native ad,
     * only one container with this id is ever added.
     */
    private void showBannerAd(final String bannerId) {
        if (this.holderActivity == null) {
            Logger.log("showBanner holderActivity is null");
            return;
        }
        FrameLayout decorView = (FrameLayout) this.holderActivity.getWindow().getDecorView();
        if (null != decorView.findViewById(IdRes.bannerContainer)) {
            Logger.log("already show banner");
            return;
        }
        FrameLayout bannerContainer = new FrameLayout(this.holderActivity);
        bannerContainer.setId(IdRes.bannerContainer);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        decorView.addView(bannerContainer, lp);
        ForbiddenRegistry.getInstance()
                .show(this.holderActivity, bannerContainer, bannerId,
                new AdCallbackAdapter());
    }

    /**
     * Checks the fullscreen ad id from resources; appContext must be set.
     */
    public boolean isFullscreenVideoReady() {
        boolean ready = ForbiddenRegistry.getInstance().isReady(this.appContext.getString(StringIds.fullscreenVideoId));
        Logger.log("isFullscreenVideoReady " + ready);
        return ready;
    }

    /**
     * Shows the interstitial at once if ready, or loads it and shows it on load. Nothing happens
     * without a holder activity.
     */
    public void showInterstitial() {
        final String interstitialId = this.appContext.getString(StringIds.interstitialId);
        if (this.holderActivity == null) {
            return;
        }
        final Runnable showTask = () -> showInterstitialAd(interstitialId);
        if (ForbiddenRegistry.getInstance().isReady(interstitialId)) {
            showTask.run();
        } else {
            ForbiddenRegistry.getInstance()
                    .load(this.holderActivity, new AdRequest.Builder()
                            .setAdId(interstitialId)
                            .setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels) - 48).build(),

                    new AdLoadListener() {
                        public void onAdLoaded(String placementId) {
                            interstitialLoading = false;
                            showTask.run();
                        }

                        public void onError(String message) {
                            interstitialLoading = false;
                        }
                    });
        }
    }

    public boolean isInterstitialReady() {
        boolean ready = ForbiddenRegistry.getInstance().isReady(this.appContext.getString(StringIds.interstitialId));
        Logger.log("isInterstitialReady " + ready);
        return ready;
    }

    /**
     * Reuses one loading dialog; the activity passed in matters only when no dialog exists yet.
     */
    public void showDialog(Activity activity) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(activity);
            this.loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialog) {
                    onDialogDismissed(dialog);
                }


            });
        }
        this.loadingDialog.show();
    }

    /**
     * Logged in means the coin SDK has a non-empty token.
     */
    public boolean isLoggedIn() {
        boolean loggedIn = !TextUtils.isEmpty(com.lucky.coin.sdk.CoinSdk.getInstance().getToken());
        Logger.log("JsonRequest GameRewardSdk isLogin " + loggedIn);
        return loggedIn;
    }

    public boolean isTodayCheckedIn() {
        return this.signInfo != null && this.signInfo.todayCheckedIn;
    }

    public void showRewardToast() {
        // The tip string needs at least four characters; a shorter one gives a negative span
        // start, which setSpan rejects with an exception.
        SpannableString content = new SpannableString(this.appContext.getString(StringIds.rewardTip));
        // Highlight the last four characters
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.appContext, ColorRes.highlight)), content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ToastUtils.showStyled(content);
    }

    /**
     * Reads a flag saved by savePermissionGranted, not the system permission state; an unknown
     * permission reads as false.
     */
    boolean hasPermission(String permission) {
        return PreferenceStore.getNamed(this.appContext, "permission").getBoolean("permission_" + permission, false);
    }

    /**
     * Checks run in this order: ad SDK initialised, activity present, ad ready (shown at once),
     * and a non-null getForbiddenError() of the coin SDK (its message goes to onFailed and no load
     * starts).
     * Last comes onShowing, then a load that either shows the ad or reports onAdError.
     */
    public void loadAndShowAd(final Activity activity, final RewardAdListener listener) {
        final String rewardId = this.appContext.getString(StringIds.rewardVideoId);
        if (!ForbiddenRegistry.isInitialized()) {
            listener.onAdError(rewardId);
            return;
        }
        if (null == activity) {
            listener.onAdError(rewardId);
            return;
        }
        // A ready ad is shown without onShowing.
        if (ForbiddenRegistry.getInstance().isReady(rewardId)) {
            ForbiddenRegistry.getInstance().show(activity, null, rewardId, listener);
            return;
        }
        ApiError forbiddenError = com.lucky.coin.sdk.CoinSdk.getInstance().getForbiddenError();
        if (null != forbiddenError) {
            listener.onFailed(forbiddenError.message);
            return;
        }
        // onShowing fires before loading starts; a later load error reports onAdError with the
        // reward ad id.
        listener.onShowing();
        ForbiddenRegistry.getInstance()
                .load(activity,
                        new AdRequest.Builder().setAdId(rewardId).build(),
                        new AdLoadListener() {
                            public void onAdLoaded(String placementId) {
                                rewardLoading = false;
                                ForbiddenRegistry.getInstance().show(activity, null, rewardId, listener);
                            }

                            public void onError(String message) {
                                listener.onAdError(rewardId);
                                rewardLoading = false;
                            }
                        });
    }

    public boolean isPrivacyAccepted(Context context) {
        return PreferenceStore.getDefault(context).getBoolean("isPrivacyAccept");
    }

    /**
     * Both outcomes refresh user state. Error codes H4026, H4027 and H4032 map to the restricted
     * message, H4028 maps to the unavailable one, and all others map to the generic failure.
     * Success always passes the string "suss".
     */
    public void requestWithdraw(String code, final ResultCallback<String> resultBack) {
        com.lucky.coin.sdk.CoinSdk.getInstance()
                .requestWithdraw(code, 0, new ApiCallback<Boolean>() {
                    public void onResponse(@NonNull Boolean res) {
                        GameRewardManager.this.fetchUserState();
                        resultBack.onSuccess("suss");
                    }

                    @Override
                    public void onResponseBody(String jsonStr) {

                    }

                    public void onError(ApiError error) {
                        GameRewardManager.this.fetchUserState();
                        int msgRes;
                        // error.code must be non-null; a switch on a null String throws
                        // NullPointerException.
                        switch (error.code) {
                            case "H4026":
                            case "H4027":
                            case "H4032":
                                msgRes = StringIds.exchangeRestricted;
                                break;
                            case "H4028":
                                msgRes = StringIds.exchangeUnavailable;
                                break;
                            default:
                                msgRes = StringIds.exchangeFailed;
                                break;
                        }
                        String msg = GameRewardManager.this.getContext().getString(msgRes);
                        resultBack.onFail(msg);
                    }

                });
    }

    /**
     * True when logged out of the coin SDK or when its app type is anything other than N.
     */
    public boolean isCoinServiceUnavailable() {
        return !com.lucky.coin.sdk.CoinSdk.getInstance().isLoggedIn() || com.lucky.coin.sdk.CoinSdk.getInstance().getAppType() != AppType.N;
    }

    /**
     * Uses the same error mapping and refresh as requestWithdraw. A null amount is passed on as is.
     */
    public void exchangeCoins(@Nullable Long amount, final ResultCallback<String> resultBack) {
        com.lucky.coin.sdk.CoinSdk.getInstance()
                .exchangeCoins(amount, 0, new ApiCallback<ApiResponseMapper>() {
                    public void onResponse(@NonNull ApiResponseMapper apiResponse) {
                        GameRewardManager.this.fetchUserState();
                        resultBack.onSuccess("suss");

                    }

                    @Override
                    public void onResponseBody(String jsonStr) {
                    }

                    public void onError(ApiError error) {
                        GameRewardManager.this.fetchUserState();
                        int msgRes;
                        switch (error.code) {
                            case "H4026":
                            case "H4027":
                            case "H4032":
                                msgRes = StringIds.exchangeRestricted;
                                break;
                            case "H4028":
                                msgRes = StringIds.exchangeUnavailable;
                                break;
                            default:
                                msgRes = StringIds.exchangeFailed;
                                break;
                        }
                        String msg = GameRewardManager.this.getContext().getString(msgRes);
                        resultBack.onFail(msg);

                    }

                });
    }

    /**
     * Shows a ready banner at once. Otherwise it marks the banner as requested and shows it on
     * load, unless hideBannerAd ran in between. Loading uses the activity when there is one, else
     * the application context.
     */
    public void loadBannerAd() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        final String bannerId = this.appContext.getString(StringIds.bannerId);
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        if (ForbiddenRegistry.getInstance().isReady(bannerId)) {
            showBannerAd(bannerId);
            return;
        }
        this.bannerRequested = true;
        Context adContext = this.holderActivity;
        if (adContext == null) {
            adContext = this.appContext;
        }
        ForbiddenRegistry.getInstance().load(adContext,
                new AdRequest.Builder().setAdId(bannerId).setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).setHeight(50).build(),
                new AdLoadListener() {
                    public void onAdLoaded(String placementId) {
                        if (bannerRequested) {
                            showBannerAd(bannerId);
                        }
                    }

                    public void onError(String message) {
                    }
                });
    }

    /**
     * A ready ad that getNativeAd cannot return ends the call with nothing shown and no new load.
     * Otherwise the ad loads and is then shown, unless hideNativeAd ran meanwhile; height is
     * passed on to showNativeAd.
     */
    public void loadNativeAd(final int height) {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        final String nativeId = this.appContext.getString(StringIds.nativeId);
        if (TextUtils.isEmpty(nativeId)) {
            return;
        }
        Context tempContext = this.holderActivity;
        if (tempContext == null) {
            tempContext = this.appContext;
        }
        if (ForbiddenRegistry.getInstance().isReady(nativeId)) {
            AdItem nativeAd = ForbiddenRegistry.getInstance()
                    .getNativeAd(tempContext, nativeId);
            if (nativeAd != null) {
                showNativeAd(nativeAd, nativeId, height);
                return;
            }
            return;
        }
        this.nativeRequested = true;
        final Context adContext = tempContext;
        ForbiddenRegistry.getInstance().load(tempContext, new AdRequest.Builder().setAdId(nativeId)
                .setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).build(), new AdLoadListener() {
            public void onAdLoaded(String placementId) {
                if (nativeRequested) {
                    AdItem nativeAd = ForbiddenRegistry.getInstance().getNativeAd(adContext, nativeId);
                    if (nativeAd != null) {
                        showNativeAd(nativeAd, nativeId, height);
                    }
                }
            }

            public void onError(String message) {
            }
        });
    }

    /**
     * Starts a banner load on every call; there is no ready check or loading flag here.
     */
    public void preloadBannerAd() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        String bannerId = this.appContext.getString(StringIds.bannerId);
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        Context context = this.holderActivity;
        if (context == null) {
            context = this.appContext;
        }
        ForbiddenRegistry.getInstance()
                .load(context, new AdRequest.Builder().setAdId(bannerId).setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).setHeight(50).build(), new NoOpAdListener());
    }

    /**
     * Does nothing when the ad is ready or a load is in flight; the flag is set right after load
     * is started.
     */
    public void preloadFullscreenVideo() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        String fullscreenId = this.appContext.getString(StringIds.fullscreenVideoId);
        if (TextUtils.isEmpty(fullscreenId)) {
            return;
        }
        if (ForbiddenRegistry.getInstance().isReady(fullscreenId)) {
            return;
        }
        if (this.fullscreenLoading) {
            return;
        }
        Context context = this.holderActivity;
        if (context == null) {
            context = this.appContext;
        }
        ForbiddenRegistry.getInstance().load(context, new AdRequest.Builder().setAdId(fullscreenId).setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).build(), new AdLoadListener() {
            public void onAdLoaded(String placementId) {
                fullscreenLoading = false;
            }

            public void onError(String message) {
                fullscreenLoading = false;
            }
        });
        this.fullscreenLoading = true;
    }

    /**
     * Same pattern as preloadFullscreenVideo, using the interstitial flag and a width 48 dp
     * narrower than the screen.
     */
    public void preloadInterstitialAd() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        String interstitialId = this.appContext.getString(StringIds.interstitialId);
        if (TextUtils.isEmpty(interstitialId)) {
            return;
        }
        if (ForbiddenRegistry.getInstance().isReady(interstitialId)) {
            return;
        }
        if (this.interstitialLoading) {
            return;
        }
        Context context = this.holderActivity;
        if (context == null) {
            context = this.appContext;
        }
        ForbiddenRegistry.getInstance().load(context, new AdRequest.Builder().setAdId(interstitialId).setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels) - 48).build(), new AdLoadListener() {
            public void onAdLoaded(String placementId) {
                interstitialLoading = false;
            }

            public void onError(String message) {
                interstitialLoading = false;
            }
        });
        this.interstitialLoading = true;
    }

    /**
     * Like preloadBannerAd, it loads on every call with no ready check.
     */
    public void preloadNativeAd() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        String nativeId = this.appContext.getString(StringIds.nativeId);
        if (TextUtils.isEmpty(nativeId)) {
            return;
        }
        Context context = this.holderActivity;
        if (context == null) {
            context = this.appContext;
        }
        ForbiddenRegistry.getInstance().load(context, new AdRequest.Builder().setAdId(nativeId).setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).build(), new NoOpAdListener());
    }

    /**
     * Guarded by rewardLoading like the other preloads; this request sets no width.
     */
    public void preloadRewardVideo() {
        if (!ForbiddenRegistry.isInitialized()) {
            return;
        }
        String adId = this.appContext.getString(StringIds.rewardVideoId);
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (ForbiddenRegistry.getInstance().isReady(adId)) {
            return;
        }
        if (this.rewardLoading) {
            return;
        }
        Context context = this.holderActivity;
        if (context == null) {
            context = this.appContext;
        }
        ForbiddenRegistry.getInstance().load(context, new AdRequest.Builder().setAdId(adId).build(), new AdLoadListener() {
            public void onAdLoaded(String placementId) {
                rewardLoading = false;
            }


            public void onError(String message) {
                rewardLoading = false;
            }
        });
        this.rewardLoading = true;
    }

    /**
     * Success replaces the cached balances with the server values, stores the uuid and
     * "avatar,nickname" in preferences and calls userInfoCallback. It then refreshes sign info,
     * the sign task and goods, and seeds the day-rollover time. Failure clears the session and,
     * when userInfoCallback is set, passes it "" and shows a dialog if an activity is held.
     */
    public void fetchUserInfo() {
        // Set before the request so that global auth errors raised by it are left to onError
        // below.
        this.fetchingUserInfo = true;
        UserInfoApi.fetchUserInfo(new ApiCallback<UserInfo>() {
            public void onResponse(@NonNull UserInfo info) {

                fetchingUserInfo = false;
                userInfo = info;
                coinBalance = info.coins;
                balloonBalance = info.balloons;
                notifyBalanceChanged();
                PreferenceStore.getDefault(appContext).putString("user_uuid", info.uuid);
                com.fun.report.sdk.ReportManager.getInstance().setUserId(com.lucky.coin.sdk.CoinSdk.getInstance().getToken());
                // An avatar "a.png" and a nickname "nick" give "a.png,nick"; a comma inside either
                // value is not escaped.
                String avatarName = info.avatar + "," + info.nickname;
                PreferenceStore.getDefault(appContext).putString("user_avatar_name", avatarName);
                if (GameRewardManager.this.userInfoCallback != null) {
                    GameRewardManager.this.userInfoCallback.call(avatarName);
                }
                fetchSignInfo();
                fetchSignTask();
                GoodsRepository.INSTANCE.refreshGoods();
                lastCounterTime = com.lucky.coin.sdk.CoinSdk.getInstance().getServerTimeMillis();
            }

            @Override
            public void onResponseBody(String jsonStr) {
                // The raw JSON body is passed to sdkListener.
                if (null != sdkListener) {
                    sdkListener.onSuccess(jsonStr);
                }
            }

            public void onError(ApiError error) {
                fetchingUserInfo = false;
                clearUserSession();
                if (null != sdkListener) {
                    sdkListener.onError(error);
                }
                String msg = error.message;
                if (TextUtils.isEmpty(msg)) {
                    // An empty server message falls back to the forbidden or login-fail string.
                    msg = error.isForbidden() ? appContext.getString(StringIds.forbiddenMessage) : appContext.getString(StringIds.loginFailMessage);
                }
                if (null != userInfoCallback) {
                    userInfoCallback.call("");
                    if (holderActivity != null) {
                        new AlertDialogBuilder(holderActivity)
                                .setMessage(msg)
                                .setPositiveButton(holderActivity.getString(StringIds.confirm), new Callback<AlertDialogBuilder>() {
                                    public final void call(AlertDialogBuilder dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }

        });
    }

    /**
     * Registering starts a user info fetch at once.
     */
    public void setUserInfoCallback(@NonNull Callback<String> cb) {
        this.userInfoCallback = cb;
        fetchUserInfo();
    }

    /**
     * Cached user and sign info are dropped and the coin SDK is logged out; balances keep their
     * values until the next fetch.
     */
    public void clearUserSession() {
        this.userInfo = null;
        this.signInfo = null;
        com.fun.report.sdk.ReportManager.getInstance().setUserId("");
        com.lucky.coin.sdk.CoinSdk.getInstance().logout();
    }

    public void addCalendarReminder(final String title, final int hour, final int minutes) {
        // Both read and write are required up front, but after the request only write is checked.
        if (ContextCompat.checkSelfPermission(this.appContext, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.appContext, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
            insertCalendarEvent(title, hour, minutes);
        } else {
            // Launches a permission screen from the application context and inserts the event if
            // write access was granted.
            PermissionActivity.SimplePermissionActivity.launch(this.appContext,
                    new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"},
                    new PermissionActivity.SimplePermissionActivity.PermissionResultCallback() {
                        @Override
                        public void onResult(@NonNull String[] perms, @NonNull int[] grantResults) {
                            if (ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
                                insertCalendarEvent(title, hour, minutes);
                            } else {
                                Toast.makeText(appContext, StringIds.calendarPermissionDenied, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    public void checkSignIn() {
        checkSignStatus();
    }

    public void pauseReport() {
        com.fun.report.sdk.ReportManager.getInstance().pause();
    }

    /**
     * Forwards a granted permission to the OpenID, report and coin SDKs.
     */
    public void onPermissionGranted() {
        FunOpenIDSdk.onRPSPermissionGranted();
        com.fun.report.sdk.ReportManager.getInstance().onPermissionGranted();
        com.lucky.coin.sdk.CoinSdk.getInstance().onPermissionGranted();
    }

    /**
     * "tips" is read with an empty default, so a missing key shows nothing.
     */
    void showServerTips(JSONObject response) {
        String tips = response.optString("tips", "");
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.show(tips);
        }
    }

    /**
     * Clears bannerRequested first so that a pending load will not show the banner. holderActivity
     * must be set, since it is dereferenced without a check.
     */
    public void hideBannerAd() {
        this.bannerRequested = false;
        FrameLayout decorView = (FrameLayout) this.holderActivity.getWindow().getDecorView();
        View bannerContainer = decorView.findViewById(IdRes.bannerContainer);
        if (null != bannerContainer) {
            decorView.removeView(bannerContainer);
        }
    }

    /**
     * Reports coin amounts; watchBalloonRewardAd reports balloon amounts instead.
     */
    public void watchRewardAd(int type, int order) {
        startRewardTask(type, order, false);
    }

    public void hideNativeAd() {
        this.nativeRequested = false;
        FrameLayout decorView = (FrameLayout) this.holderActivity.getWindow().getDecorView();
        View nativeContainer = decorView.findViewById(IdRes.nativeContainer);
        if (null != nativeContainer) {
            decorView.removeView(nativeContainer);
        }
    }

    public void watchBalloonRewardAd(int type, int order) {
        startRewardTask(type, order, true);
    }

    /**
     * Only sets the context; init also starts the SDKs.
     */
    public void setContext(Context context) {
        this.appContext = context;
    }

    /**
     * Starts separate requests for user state, sign info, the sign task and goods, and each one
     * replies on its own.
     */
    public void refreshAll() {
        fetchUserState();
        fetchSignInfo();
        fetchSignTask();
        GoodsRepository.INSTANCE.refreshGoods();
    }

    /**
     * Success passes the server's boolean and then refreshes the sign task; failure passes the
     * error code.
     */
    public void signIn(final ResultCallback<Boolean> callBack) {
        RedPacketApi.signIn(new ApiCallback<Boolean>() {
            public void onResponse(@NonNull Boolean res) {
                callBack.onSuccess(res);
                fetchSignTask();
            }

            @Override
            public void onResponseBody(String jsonStr) {
            }

            public void onError(ApiError error) {
                callBack.onFail(error.code);
            }

        });
    }

    public void fetchGoodsList(ApiCallback<TaskState> cb) {
        com.lucky.coin.sdk.CoinSdk.getInstance().fetchGoodsList(cb);
    }

    /**
     * Replaces signInfo, the red packet balance and signedDays from the reply; errors are ignored.
     */
    public void fetchSignInfo() {
        RedPacketApi.fetchSignInfo(new ApiCallback<NewUserInfo>() {
            public void onResponse(@NonNull NewUserInfo info) {
                signInfo = info;
                redPacketBalance = info.redPacketBalance;
                GameRewardManager.this.notifyBalanceChanged();
                signedDays = info.signedDays;
                if (signInfoCallback != null) {
                    signInfoCallback.call(info);
                }
            }

            @Override
            public void onResponseBody(String jsonStr) {
            }

            public void onError(ApiError error) {
            }

        });
    }

    public Context getContext() {
        return this.appContext;
    }

    public void fetchTaskList(ApiCallback<List<AmountMapper>> cb) {
        RedPacketApi.fetchTaskList(cb);
    }

    /**
     * Claims the daily behaviour reward, keyed by today's date. The result is {"number":n}, using
     * balloons when isPoint is true and coins otherwise; for example, 30 balloons give
     * {"number":30}. An error gives "{}", and the callback runs before the balances are added.
     */
    public void fetchCoinReward(final boolean isPoint, @NonNull final Callback<String> resultCb) {
        com.lucky.coin.sdk.CoinSdk.getInstance()
                .fetchBehaviorReward(ScreenUtils.currentDateKey(),
                        new ApiCallback<CoinRewardInfo>() {
                            public void onResponse(@NonNull CoinRewardInfo rewardInfo) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("number", isPoint ? rewardInfo.balloons : rewardInfo.coins);
                                resultCb.call(new Gson().toJson(params));
                                coinBalance += rewardInfo.coins;
                                balloonBalance += rewardInfo.balloons;
                                notifyBalanceChanged();
                            }

                            @Override
                            public void onResponseBody(String jsonStr) {

                            }

                            public void onError(ApiError error) {
                                resultCb.call("{}");
                            }

                        });
    }

    public void fetchSignTask() {
        RedPacketApi.fetchSignTask(new ApiCallback<SignTaskResult>() {
            // viewedAdCount is reset from the server value on every reply.
            public void onResponse(@NonNull SignTaskResult taskResult) {
                signTaskResult = taskResult;
                viewedAdCount = taskResult.alreadyViewAdCount;
                if (signTaskCallback != null) {
                    signTaskCallback.call(signTaskResult);
                }
            }

            @Override
            public void onResponseBody(String jsonStr) {
            }

            public void onError(ApiError error) {
            }

        });
    }

    /**
     * Read from the "app.build.channel" manifest meta-data and cached once it is non-empty. A
     * missing value returns null and is looked up again on the next call.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(this.channel)) {
            try {
                String packageName = this.appContext.getPackageName();
                this.channel = this.appContext.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("app.build.channel");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.channel;
    }

    /**
     * Does nothing when logged out. Replaces the balances and rewardCount without calling
     * rewardCountCallback; an error sets userInfo to null, so getCoinBalance fetches again.
     */
    public void fetchUserState() {
        if (!isLoggedIn()) {
            return;
        }
        com.lucky.coin.sdk.CoinSdk.getInstance().fetchUserInfo(new ApiCallback<UserInfo>() {
            public void onResponse(@NonNull UserInfo newUserInfo) {
                userInfo = newUserInfo;
                coinBalance = newUserInfo.coins;
                balloonBalance = newUserInfo.balloons;
                notifyBalanceChanged();
                rewardCount = newUserInfo.rewardCount;
                PreferenceStore.getDefault(appContext).putString("user_uuid", newUserInfo.uuid);
            }

            @Override
            public void onResponseBody(String jsonStr) {

            }

            public void onError(ApiError error) {
                userInfo = null;
            }
        });
    }

    public DecimalFormat getDecimalFormat() {
        return this.decimalFormat;
    }

    public void fetchCoinHistory(ApiCallback<List<TxRecordItem>> cb) {
        com.lucky.coin.sdk.CoinSdk.getInstance().fetchWithdrawalRecords(cb);
    }

    /**
     * Returns the cached value at once; a missing userInfo starts a fetch whose result reaches the
     * listeners only later.
     */
    public long getCoinBalance() {
        if (this.userInfo == null) {
            fetchUserState();
        }
        return this.coinBalance;
    }

    /**
     * Pushes current values at once only when both sign info and user info are loaded.
     */
    public void setBalanceListener(BalanceChangeListener cb) {
        this.balanceListener = cb;
        if (this.signInfo != null && this.userInfo != null) {
            notifyBalanceChanged();
        }
    }

    @Nullable
    public Activity getHolderActivity() {
        return this.holderActivity;
    }

    public void setBalloonListener(BalloonBalanceListener cb) {
        this.balloonListener = cb;
        if (this.signInfo != null && this.userInfo != null) {
            notifyBalanceChanged();
        }
    }

    /**
     * Returns 0 before sign info is loaded or after the session is cleared.
     */
    public long getPendingRedPacket() {
        if (this.signInfo != null) {
            return this.signInfo.pendingRedPacket;
        }
        return 0L;
    }

    /**
     * Preloads every ad format with the new activity as context, then runs the game-start hooks.
     */
    public void setHolderActivity(Activity activity) {
        this.holderActivity = activity;
        preloadRewardVideo();
        preloadInterstitialAd();
        preloadFullscreenVideo();
        preloadNativeAd();
        GameStartHandler.INSTANCE.onGameStart();
        preloadBannerAd();
        ApkManager.retryFetch();
        NewCash.loadDefaultTasks();
        Logger.log("JsonRequest GameRewardSdk setHolderActivity, game start");
    }

    public long getRedPacketBalance() {
        return this.redPacketBalance;
    }

    public void setSdkListener(TextCallback cb) {
        this.sdkListener = cb;
    }

    /**
     * The balance is replaced by the server total in every reply, and redPacketCallback hears only
     * successful ones. Errors are ignored.
     */
    public void fetchRedPacketReward(int day) {
        RedPacketApi.openRedPacket(day, new ApiCallback<RedPacketReward>() {
            public void onResponse(@NonNull RedPacketReward rewardRes) {
                redPacketBalance = rewardRes.totalNumber;
                notifyBalanceChanged();
                if (rewardRes.success && redPacketCallback != null) {
                    redPacketCallback.call(rewardRes);
                }
                fetchSignTask();
            }

            @Override
            public void onResponseBody(String jsonStr) {
            }

            public void onError(ApiError error) {
            }

        });
    }

    /**
     * Stored under "permission_" plus the permission name in the "permission" preference file,
     * which hasPermission reads.
     */
    void savePermissionGranted(String permission) {
        PreferenceStore.getNamed(this.appContext, "permission").putBoolean("permission_" + permission, true);
    }

    public String getCachedAvatarName() {
        return PreferenceStore.getDefault(this.appContext).getString("user_avatar_name", "");
    }

    public void setPrivacyAccepted(Context context) {
        PreferenceStore.getDefault(context).putBoolean("isPrivacyAccept", true);
    }

    public int getSignedDays() {
        return this.signedDays;
    }

    public void setRedPacketCallback(Callback<RedPacketReward> cb) {
        this.redPacketCallback = cb;
    }

    public String getUserUuid() {
        return PreferenceStore.getDefault(this.appContext).getString("user_uuid");
    }

    public void setSignInfoCallback(Callback<NewUserInfo> cb) {
        this.signInfoCallback = cb;
        if (this.signInfo != null) {
            cb.call(this.signInfo);
        }
    }

    public int getRewardCount() {
        return this.rewardCount;
    }

    public void setRewardCallback(Callback<String> cb) {
        this.rewardCallback = cb;
    }

    /**
     * Any failure while reading the raw config returns "[]".
     */
    public String readConfigJson() {
        try {
            InputStream inputStream = getContext().getResources().openRawResource(RawIds.config);
            return IoUtils.readString(inputStream);
        } catch (Exception e) {
            return "[]";
        }
    }

    /**
     * Reports direct-view availability at once from the stored quota; continue-view availability
     * is reported only after the next coin reward. cb must be non-null.
     */
    public void setViewStateListener(RewardCaseEnableListener cb) {
        this.rewardCaseListener = cb;
        this.rewardCaseListener.onDirectViewEnable(ViewCounters.INSTANCE.getDirectViewQuota() > 0);
    }

    public void dismissDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Set on the ad SDK now and kept for initAds.
     */
    public void setAdInitListener(ForbiddenRegistry.InitListener cb) {
        this.adInitListener = cb;
        ForbiddenRegistry.setInitListener(cb);
    }

    /**
     * Adds to the balances without a server call.
     */
    void addCoins(long coin, long balloons) {
        this.coinBalance += coin;
        this.balloonBalance += balloons;
        notifyBalanceChanged();
    }

    public void setSignTaskCallback(Callback<SignTaskResult> cb) {
        this.signTaskCallback = cb;
    }

    /**
     * The report SDK starts first, then the coin SDK, which later starts the ad SDK.
     */
    public void init(Application context) {
        this.appContext = context;
        initReportSdk(context);
        initCoinSdk(context);
    }

    public void setViewCountCallback(Callback<Integer> cb) {
        this.viewCountCallback = cb;
    }

    public void setRewardCountCallback(Callback<Integer> cb) {
        this.rewardCountCallback = cb;
    }

    public void setTaskHost(AdListener cb) {
        this.taskHost = cb;
    }

    /**
     * Both checks read locally saved flags.
     */
    public boolean hasRequiredPermissions() {
        return hasPermission("android.permission.READ_PHONE_STATE") && hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Same ready-or-load pattern as showInterstitial, but with the full screen width.
     */
    public void showFullscreenVideo() {
        final String fullscreenId = this.appContext.getString(StringIds.fullscreenVideoId);
        if (this.holderActivity == null) {
            return;
        }
        if (ForbiddenRegistry.getInstance().isReady(fullscreenId)) {
            ForbiddenRegistry.getInstance().show(this.holderActivity, null, fullscreenId,
                    new AdCallbackAdapter());
        } else {
            ForbiddenRegistry.getInstance()
                    .load(this.holderActivity,
                            new AdRequest.Builder()
                                    .setAdId(fullscreenId)
                                    .setWidth(ScreenUtils.pxToDp(this.appContext.getResources().getDisplayMetrics().widthPixels)).build(),
                            new AdLoadListener() {
                                public void onAdLoaded(String placementId) {
                                    fullscreenLoading = false;
                                    ForbiddenRegistry.getInstance()
                                            .show(holderActivity,
                                                    null,
                                                    fullscreenId,
                                                    new AdCallbackAdapter());
                                }

                                public void onError(String message) {
                                    fullscreenLoading = false;
                                }
                            });
        }
    }
}
