/*
 * Connects the Unity game to the Android-side services for rewards, ads, sign-in, login and APK
 * downloads, all through static methods that Unity calls by name. Getter methods return state
 * synchronously, often as strings. Action methods hand work to GameRewardManager, ApkManager or
 * RedPacketApi. Asynchronous results return through UnityPlayer.UnitySendMessage to a game object,
 * either named by the caller's string argument or fixed, such as "GameRoot", with payloads that
 * are comma-joined or JSON. init stores the host Activity in a static field that many methods use,
 * so it must run before them.
 */
package com.ralbevik.balls.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.redpacket.Broadcast;
import com.lucky.coin.sdk.redpacket.Ranking;
import com.lucky.coin.sdk.redpacket.RedPacketReward;
import com.lucky.coin.sdk.redpacket.SignTaskResult;
import com.fun.report.sdk.ReportManager;
import com.ralbevik.balls.AppApplication;
import com.ralbevik.balls.R;
import com.ralbevik.sdk.ApkManager;
import com.ralbevik.sdk.BalanceChangeListener;
import com.ralbevik.sdk.BalloonBalanceListener;
import com.ralbevik.sdk.Callback;
import com.ralbevik.sdk.AdListener;
import com.ralbevik.sdk.GameRewardManager;
import com.ralbevik.sdk.GoodsRepository;
import com.ralbevik.sdk.NewCash;
import com.ralbevik.sdk.PermissionActivity;
import com.ralbevik.sdk.ResultCallback;
import com.ralbevik.sdk.RewardCaseEnableListener;
import com.ralbevik.sdk.RewardDialogs;
import com.ralbevik.sdk.tx.FakeRewardWithdrawalDialog;
import com.ralbevik.sdk.tx.WithdrawalActivity;
import com.unity3d.player.UnityPlayer;

import b3.BroadcastHelper;

import util.Logger;
import util.PreferenceStore;
import util.UiThreadUtils;
import util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AmountMapper;
import model.TaskState;
import model.TxRecordItem;

import callback.ApiCallback;

import error.ApiError;

import redpacket.RedPacketApi;
import redpacket.NewUserInfo;

public class UnityRequest {
    private static final String TAG = "UnityRequest";
    /**
     * Assigned only in init. logoutWX, getPP, getSP, onBackPressed, Vibrate and the page-opening
     * methods all use it, so calling them before init throws NullPointerException.
     */
    private static Activity mActivity;

    /**
     * The only instance method in the class, so Unity must call it on an object rather than on the
     * class. It passes the title and the time of day straight to the reward manager.
     */
    public void addCalendar(String title, int hour, int minutes) {
        GameRewardManager.getInstance().addCalendarReminder(title, hour, minutes);
    }

    public static void gamePassLevel() {
        GameRewardManager.getInstance().pauseReport();
    }

    /**
     * Returns the boolean as the text "true" or "false" so Unity can read it as a string.
     */
    public static String booleantof() {
        return String.valueOf(GameRewardManager.getInstance().isCoinServiceUnavailable());
    }
    /**
     * Sends progress to onApkFeedDownloadProgress as "apkId,progress". Completion and error both
     * go to onApkFeedDownloadFinish, as "apkId,true" or "apkId,false", so Unity tells them apart
     * only by the trailing flag.
     */
    public static void setApkFeedDownloadListener(final String type) {
        ApkManager.setListener(new ApkManager.ApkDownloadListener() {
            @Override
            public void onProgress(String apkId, String progress) {
                Logger.debug(TAG, String.format("setApkFeedDownloadListener onProgress %s %s", apkId, progress));
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadProgress", apkId + "," + progress);
            }

            @Override
            public void onComplete(String apkId) {
                Logger.debug(TAG, "setApkFeedDownloadListener onComplete " + apkId);
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadFinish", apkId + "," + "true");
            }

            @Override
            public void onError(String apkId) {
                Logger.debug(TAG, "setApkFeedDownloadListener onError " + apkId);
                UnityPlayer.UnitySendMessage(type, "onApkFeedDownloadFinish", apkId + "," + "false");
            }
        });
    }

    public static boolean IsLog() {
        return AppApplication.instance.isDebuggable();
    }

    /**
     * 获取视频金币
     */
    public static void setVideoListener(final String type) {
        Logger.debug(TAG, "--------type:" + type);
        GameRewardManager.getInstance().setTaskHost(new AdListener() {
            @Override
            public void onShow() {
                onVideoCoinsCallBack(type, "start");
            }

            @Override
            public void onError(String msg) {
                // TextUtils.isEmpty is true for both null and "", so Unity never receives an empty
                // error status; it gets "false" instead.
                if (TextUtils.isEmpty(msg)) {
                    onVideoCoinsCallBack(type, "false");
                } else {
                    onVideoCoinsCallBack(type, msg);
                }
            }

            @Override
            public void onClose() {
                onVideoCoinsCallBack(type, "close");
            }

            @Override
            public void onRewarded() {
            }
        });
    }

    /**
     * 微信回调
     */
    public static void wxCallBack(String code) {
        Logger.debug(TAG, "wxCallBack " + code);
        // The target object is fixed as "NewWxCallback" no matter which Unity object started the
        // login.
        UnityPlayer.UnitySendMessage("NewWxCallback", "wxCallBack", code);
    }

    /**
     * Reports the coin balance divided by 100 using long division, which truncates toward zero.
     * For example, 1234 coins return "12", and -150 returns "-1". getCoins returns the undivided
     * value.
     */
    public static String getAmount() {
        long coin = GameRewardManager.getInstance().getCoinBalance();
        long number = coin / 100;
        Logger.debug(TAG, "getAmount-------------number:" + number);
        return number + "";
    }


    public static void playRewardedVideo(final int type) {
        Logger.debug(TAG, "playRewardedVideo   type:" + type);
        // The ad call is posted to the main thread through UiThreadUtils instead of running on the
        // Unity caller's thread. The second argument is always 0 here.
        UiThreadUtils.post(() -> GameRewardManager.getInstance().watchRewardAd(type, 0));
    }


    public static void playRewardedVideoBalloon(final int type, final int num) {
        Logger.debug(TAG, "playRewardedVideoBalloon   type:" + type);
        UiThreadUtils.post(() -> GameRewardManager.getInstance().watchBalloonRewardAd(type, num));
    }

    public static void getSignTask4Unity() {
        Logger.debug(TAG, "getSignTask4Unity--------");
        // Only starts the request; this method sends nothing to Unity itself.
        GameRewardManager.getInstance().fetchSignTask();
    }

    public static void queryGoldCoin() {
        Logger.debug(TAG, "queryGoldCoin");
        GameRewardManager.getInstance().fetchUserState();
    }


    /**
     * Returns the raw balance, so 1234 coins give "1234", whereas getAmount gives "12".
     */
    public static String getCoins() {
        long coin = GameRewardManager.getInstance().getCoinBalance();
        Logger.debug(TAG, "getCoins-------------coins:" + coin);
        return coin + "";
    }

    public static void onResume() {
        Logger.debug(TAG, "onResume");
        // An install held back for the install permission runs once the user is back.
        ApkManager.resumePendingInstall(mActivity);
        // Unity's InstallPanel always receives the fixed payload "suss" after the pending install
        // is handed to ApkManager.
        UnityPlayer.UnitySendMessage("InstallPanel", "onResume", "suss");
    }

    public static String isCarpPlayable() {
        Logger.debug(TAG, "isCarpPlayable");
        // Returns "suss" without checking anything.
        return "suss";
    }

    /**
     * 登录
     */
    public static void wxLogin(Callback<String> callback) {
        // Only stores the callback; nothing is invoked here.
        GameRewardManager.getInstance().setUserInfoCallback(callback);
    }


    /**
     * 退出登录
     */
    public static void logoutWX() {
        Logger.debug(TAG, "logoutWX");
        // Logs out of the coin SDK first. It then broadcasts the "wxLogin" action from the main
        // thread through the stored Activity.
        CoinSdk.getInstance().logout();
        UiThreadUtils.post(() -> {
            Intent intent = new Intent();
            intent.setAction("wxLogin");
            mActivity.sendBroadcast(intent);
        });
    }


    /**
     * 打开游戏
     */
    public static void openGame() {
        Logger.debug(TAG, "openGame");
        // Sends the "openGame" action the same way logoutWX sends "wxLogin": posted to the main
        // thread and broadcast through mActivity.
        UiThreadUtils.post(() -> {
            Intent intent = new Intent();
            intent.setAction("openGame");
            mActivity.sendBroadcast(intent);
        });
    }

    public static boolean getWxLogin() {
        boolean isWxLogin = GameRewardManager.getInstance().isLoggedIn();
        Logger.debug(TAG, "getWxLogin----------" + isWxLogin);
        return isWxLogin;
    }

    public static long getRedPacketAmount() {
        // Returns the red packet balance unscaled, unlike getAmount, which divides coins by 100.
        return GameRewardManager.getInstance().getRedPacketBalance();
    }


    public static String getUid() {
        String uid = String.valueOf(GameRewardManager.getInstance().getUserUuid());
        Logger.debug(TAG, "getUid----------" + uid);
        return uid;
    }

    public static String getUserInfo() {
        String userInfo = GameRewardManager.getInstance().getCachedAvatarName();
        Logger.debug(TAG, "getUserInfo-------------" + userInfo);
        return userInfo;
    }

    public static void getBehaviorRewardBalloon(final String type) {
        // The true flag is passed as given. Whatever string comes back is forwarded unchanged to
        // the object's getBehaviorReward method.
        GameRewardManager.getInstance().fetchCoinReward(true, new Callback<String>() {
            @Override
            public void call(String s) {
                Logger.debug(TAG, "getBehaviorReward " + s);
                UnityPlayer.UnitySendMessage(type, "getBehaviorReward", s);
            }
        });

    }

    public static String getPP() {
        // Both URLs come from string resources of the stored Activity.
        return mActivity.getString(R.string.game_privacy_policy_url);
    }

    public static String getTOS() {
        return mActivity.getString(R.string.game_user_agreement_url);
    }

    public static String getAppInfo() {
        return null;
    }


    /**
     * Expects "key,default". Input "volume,5" reads key "volume" with default "5". String.split
     * drops trailing empty parts, so "volume," yields one part and the method returns the literal
     * text "null". Parts after the second are ignored, so a default that contains a comma is cut
     * short.
     */
    public static String getSP(String info) {
        Logger.debug(TAG, "getSP----------" + info);
        String[] split = info.split(",");
        if (split.length >= 2) {
            return PreferenceStore.getInstance(mActivity).getString(split[0], split[1]);
        }
        return "null";
    }

    /**
     * Expects "key,value", split the same way as in getSP. "a,b,c" stores "b" under "a". Input
     * with fewer than two non-empty parts is ignored without any message.
     */
    public static void setSP(String info) {
        Logger.debug(TAG, "setSP----------" + info);
        String[] split = info.split(",");
        if (split.length >= 2) {
            PreferenceStore.getInstance(mActivity).putString(split[0], split[1]);
        }
    }

    public static void getSignReward(int day) {
        Logger.debug(TAG, "getSignReward--------day:" + day);
        GameRewardManager.getInstance().fetchRedPacketReward(day);
    }

    public static void setSignTask4UnityListner(final String type) {
        Logger.debug(TAG, "setSignTask4UnityListner--------type:" + type);
        // Each sign-task result is turned into one text message for the object named type.
        GameRewardManager.getInstance().setSignTaskCallback(new Callback<SignTaskResult>() {
            @Override
            public void call(SignTaskResult signTaskResult) {
                // Reads tasks.size() directly, so the result's task list must not be null.
                Logger.debug(TAG, "setSignTask4UnityListner--------result:" + signTaskResult.tasks.size());
                if (signTaskResult.tasks.size() > 0) {
                    Logger.debug(TAG, "setSignTask4UnityListner--------result:" + signTaskResult.tasks.get(0).title);
                }
                // The five fields are joined with the full-width comma "，", not an ASCII comma:
                // need count, viewed count, completable count, today's clock-in flag, then the
                // tasks as Gson JSON. The JSON part contains ASCII commas, so Unity has to split
                // on the full-width character to keep the fields apart.
                onSignTask4UnityCallBack(type, signTaskResult.needViewAdCount + "，" + signTaskResult.alreadyViewAdCount + "，" + signTaskResult.canCompletedCount + "，" + signTaskResult.todayAlreadyClockIn + "，" + new Gson().toJson(signTaskResult.tasks));
            }
        });
    }

    public static void setRedPacketUserListener(final String type) {
        Logger.debug(TAG, "setRedPacketUserListener: " + type);
        // The received NewUserInfo is ignored. The handler only checks the manager's checked-in
        // flag.
        GameRewardManager.getInstance().setSignInfoCallback(new Callback<NewUserInfo>() {
            @Override
            public void call(NewUserInfo newUserInfo) {
                if (GameRewardManager.getInstance().isTodayCheckedIn()) {
                    // Sends an empty payload, and only when today's check-in is recorded;
                    // otherwise Unity hears nothing.
                    UnityPlayer.UnitySendMessage(type, "GetNewUser", "");
                }
            }
        });
    }

    public static void setRedPacketChangeListener(final String type) {
        Logger.debug(TAG, "setRedPacketChangeListener--------type:" + type);
        GameRewardManager.getInstance().setRedPacketCallback(new Callback<RedPacketReward>() {
            @Override
            public void call(RedPacketReward redPacketReward) {
                // The whole reward object is serialised with Gson, so the field names in the
                // payload follow the field names of RedPacketReward.
                onRedPacketChangeCallBack(type, new Gson().toJson(redPacketReward));
            }
        });
    }

    public static void setUserUpgradeListener(final String type) {
        Logger.debug(TAG, "setUserUpgradeListener--------type:" + type);
        GameRewardManager.getInstance().setViewCountCallback(new Callback<Integer>() {
            @Override
            public void call(Integer num) {
                // The integer count reaches Unity as decimal text, for example 3 becomes "3".
                onUserUpgradeCallBack(type, String.valueOf(num));
            }
        });
    }

    public static void setCoinsChangeListener(final String type) {
        Logger.debug(TAG, "setCoinsChangeListener-------type " + type);
        // Every reward string is passed through onCoinCallBack to the object named type, with no
        // change.
        GameRewardManager.getInstance().setRewardCallback(new Callback<String>() {
            @Override
            public void call(String s) {
                onCoinCallBack(type, s);
            }
        });
    }


    public static boolean isFakeRewardOpen() {
        boolean isOpen = CoinSdk.getInstance().isFakeRewardOpen();
        Logger.debug(TAG, "isFakeRewardOpen " + isOpen);
        return isOpen;
    }


    public static void setRewardCaseEnableListener() {
        // Both flags go to fixed methods on "GameRoot" as "true" or "false".
        GameRewardManager.getInstance().setViewStateListener(new RewardCaseEnableListener() {
            @Override
            public void onContinueViewEnable(boolean enable) {
                Logger.debug(TAG, "onContinueViewEnable " + enable);
                UnityPlayer.UnitySendMessage("GameRoot", "onContinueViewEnable", String.valueOf(enable));
            }

            @Override
            public void onDirectViewEnable(boolean enable) {
                Logger.debug(TAG, "onDirectViewEnable " + enable);
                UnityPlayer.UnitySendMessage("GameRoot", "onDirectViewEnable", String.valueOf(enable));
            }
        });
    }

    public static void setBalanceChangeListener() {
        Logger.debug(TAG, "setBalanceChangeListener ");
        GameRewardManager.getInstance().setBalanceListener(new BalanceChangeListener() {
            @Override
            public void onBalanceChanged(long redPacketBalance, long coinBalance) {
                Logger.debug(TAG, "onBalanceChanged " + redPacketBalance + "," + coinBalance);
                // Payload is "redPacket,coin" as two longs.
                UnityPlayer.UnitySendMessage("GameRoot", "onBalanceChanged", redPacketBalance + "," + coinBalance);
            }

            // Receives balances already formatted as strings and joins them with a comma, like
            // onBalanceChanged does with its raw longs.
            @Override
            public void onBalanceChangedRatio100(String redPacketBalance, String coinBalance) {
                Logger.debug(TAG, "redRatio100Number " + redPacketBalance + ", goldRatio100Number " + coinBalance);
                UnityPlayer.UnitySendMessage("GameRoot", "onBalanceChangedRatio100", redPacketBalance + "," + coinBalance);
            }
        });
    }

    public static void setBalloonBalanceListener() {
        GameRewardManager.getInstance().setBalloonListener(new BalloonBalanceListener() {
            @Override
            public void onBalloonBalanceChanged(String balloonBalance, String coinBalance) {
                Logger.debug(TAG, "onBalloonBalanceChanged " + balloonBalance + " , " + coinBalance);
                // Payload is "balloon,coin", both already strings, sent to "GameRoot".
                UnityPlayer.UnitySendMessage("GameRoot", "onBalloonBalanceChanged", balloonBalance + "," + coinBalance);
            }
        });
    }


    public static void setVdLevelUpgradeListener(final String type) {
        // The same counter that getVdLevel reads through getRewardCount is what triggers
        // onVdLevelUpgrade here.
        GameRewardManager.getInstance().setRewardCountCallback(new Callback<Integer>() {
            @Override
            public void call(Integer newVdLevel) {
                Logger.debug(TAG, "setVdLevelUpgradeListener newVdLevel " + newVdLevel);
                UnityPlayer.UnitySendMessage(type, "onVdLevelUpgrade", String.valueOf(newVdLevel));
            }
        });
    }




    public static long getNewUserRedPacket() {
        return GameRewardManager.getInstance().getPendingRedPacket();
    }

    public static int getVdLevel() {
        return GameRewardManager.getInstance().getRewardCount();
    }


    public static boolean isInterstitialReady() {
        Logger.debug(TAG, "isInterstitialReady: " + GameRewardManager.getInstance().isInterstitialReady());
        return GameRewardManager.getInstance().isInterstitialReady();
    }

    public static void loadInterstitial() {
        // Preloads the fullscreen video ad, the same ad that showCardAd and showFullscreenVideo
        // display, and not a separate interstitial.
        GameRewardManager.getInstance().preloadFullscreenVideo();
    }

    public static boolean isFullscreenVideoReady() {
        Logger.debug(TAG, "isFullscreenVideoReady: " + GameRewardManager.getInstance().isFullscreenVideoReady());
        return GameRewardManager.getInstance().isFullscreenVideoReady();
    }

    public static void showCardAd(int type) {
        Logger.debug(TAG, "showCardAd-------type:" + type);
        // The type argument is only logged; the call shows the same fullscreen video as
        // showFullscreenVideo.
        UiThreadUtils.post(() -> GameRewardManager.getInstance().showFullscreenVideo());
    }

    public static void showFullscreenVideo() {
        UiThreadUtils.post(() -> GameRewardManager.getInstance().showFullscreenVideo());

    }

    public static boolean isFake() {
        return false;
    }

    public static void init(final Activity activity) {
        // Stores the Activity both here and in the manager, which needs it as its holder.
        mActivity = activity;
        GameRewardManager.getInstance().setHolderActivity(activity);
		// observeForever has no lifecycle owner, so the observer stays registered after the
		// Activity is gone. Calling init again adds a second observer, and each one sends its own
		// message.
		GoodsRepository.INSTANCE.getAffordableGoods().observeForever(new Observer<AmountMapper>() {
            @Override
            public void onChanged(AmountMapper goods) {
                String withCanWithDrawal = "0";
                if (goods != null) {
                    // The amount is treated as hundredths and divided as a double, then formatted
                    // with the manager's DecimalFormat. For example, 12345 becomes 123.45 before
                    // formatting. A null value sends "0".
                    double canWithdrawalAmount = goods.amount / 100d;
                    withCanWithDrawal = GameRewardManager.getInstance().getDecimalFormat().format(canWithdrawalAmount);

                }
                Logger.debug(TAG, "OnCanWithdrawalChange " + withCanWithDrawal);
                UnityPlayer.UnitySendMessage("GameRoot", "OnCanWithdrawalChange", withCanWithDrawal);
            }
        });

    }

    public static byte[] getSplashTitle() {
        try {
            Context context = GameRewardManager.getInstance().getContext();
            // Looks up the drawable by name at runtime. getIdentifier returns 0 when no drawable
            // has that name, which leads to the empty array.
            int resourceId = context.getResources().getIdentifier("splash_title", "drawable", context.getPackageName());
            if (resourceId > 0) {
                InputStream inputStream = context.getResources().openRawResource(resourceId);
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024 * 4];
                int n = 0;
                // Copies the raw resource in 4 KB chunks until read returns -1 at end of stream.
                while ((n = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, n);
                }
                byteBuffer.flush();
                inputStream.close();
                return byteBuffer.toByteArray();
            }
        } catch (Exception e) {
        }
        // Reached both when the resource is missing and when any exception is caught, so Unity
        // receives a zero-length array, never null.
        return new byte[0];
    }

    public static void getRedPacketWithdrawalItems(final String type) {
        Logger.debug(TAG, "getRedPacketWithdrawalItems--------type:" + type);
        // Only the raw body is used: onResponse does nothing, onResponseBody forwards the body
        // text unchanged, and an error sends "".
        GameRewardManager.getInstance().fetchTaskList(new ApiCallback<List<AmountMapper>>() {
            @Override
            public void onResponse(@NonNull List<AmountMapper> response) {

            }

            @Override
            public void onError(ApiError apiError) {
                onRedPacketWithdrawalItemsCallBack(type, "");
            }

            @Override
            public void onResponseBody(String data) {
                onRedPacketWithdrawalItemsCallBack(type, data);
            }
        });
    }

    /**
     * This and the other on...CallBack helpers below log the message and send it to the game
     * object named by type, under a fixed method name.
     */
    public static void onCoinCallBack(String type, String task) {
        Logger.debug(TAG, "TAG_easy onCoinCallBack-----type:" + type + ",  msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onCoinCallBack", task);
    }

    private static void VideoCallback(String type, String status) {
        Logger.debug(TAG, "VideoCallback:type-" + type + ",status:" + status);
        UnityPlayer.UnitySendMessage(type, "VideoCallback", status);
    }

    public static void onSignTask4UnityCallBack(String type, String task) {
        Logger.debug(TAG, "onSignTask4UnityCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onSignTask4UnityCallBack", task);
    }

    public static void onRedPacketChangeCallBack(String type, String task) {
        Logger.debug(TAG, "onRedPacketChangeCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onRedPacketChangeCallBack", task);
    }

    public static void onRedPacketWithdrawalItemsCallBack(String type, String task) {
        Logger.debug(TAG, "onRedPacketWithdrawalItemsCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onRedPacketWithdrawalItemsCallBack", task);
    }

    public static void onUserUpgradeCallBack(String type, String task) {
        Logger.debug(TAG, "onUserUpgradeCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onUserUpgradeCallBack", task);
    }

    public static void onDoSignCallBack(String type, String task) {
        Logger.debug(TAG, "onDoSignCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onDoSignCallBack", task);
    }

    public static void onVideoCoinsCallBack(String type, String task) {
        Logger.debug(TAG, "onVideoCoinsCallBack----------type:" + type + ", msg:" + task);
        UnityPlayer.UnitySendMessage(type, "onVideoCoinsCallBack", task);
    }


    public static void doSign(final String type) {
        Logger.debug(TAG, "doSign--------type:" + type);
        // On failure the reason text is dropped and only "false" is sent. On success the Boolean
        // is sent as "true" or "false".
        GameRewardManager.getInstance().signIn(new ResultCallback<Boolean>() {
            @Override
            public void onFail(String reason) {
                onDoSignCallBack(type, "false");
            }

            @Override
            public void onSuccess(Boolean success) {
                onDoSignCallBack(type, String.valueOf(success));
            }
        });
    }

    public static void queryRedPacket() {
        GameRewardManager.getInstance().fetchSignInfo();
    }

    public static void wxtx(final String params) {
        Logger.debug(TAG, "wxtx-------type:" + params);
        String[] data = params.split(",");
        // params is "target,code". data[0] is the game object that receives onTXCallBack, and
        // data[1] is passed to requestWithdraw. Input without a comma throws
        // ArrayIndexOutOfBoundsException before any request is made.
        GameRewardManager.getInstance().requestWithdraw(data[1], new ResultCallback<String>() {
            @Override
            public void onFail(String reason) {
                // Both outcomes are reported after 500 ms through UiThreadUtils. A failure sends
                // the reason text, and a success sends "suss".
                UiThreadUtils.postDelayed(() -> onTXCallBack(data[0], reason), 500);

            }

            @Override
            public void onSuccess(String success) {
                UiThreadUtils.postDelayed(() -> onTXCallBack(data[0], "suss"), 500);
            }
        });
    }

    public static void wxtxAll(final String type) {
        Logger.debug(TAG, "wxtxAll-------type:" + type);
        // Passes null as the first argument and uses type directly as the target object, unlike
        // wxtx, which splits its input.
        GameRewardManager.getInstance().exchangeCoins(null, new ResultCallback<String>() {
            @Override
            public void onFail(String reason) {
                UiThreadUtils.postDelayed(() -> onTXCallBack(type, reason), 500);
            }

            @Override
            public void onSuccess(String success) {
                UiThreadUtils.postDelayed(() -> onTXCallBack(type, "suss"), 500);
            }
        });


    }

    public static void onTXCallBack(String type, String task) {
        Logger.debug(TAG, "onTXCallBack----type:" + type + ",   status:" + task);
        UnityPlayer.UnitySendMessage(type, "onTXCallBack", task);
    }

    public static void getTxRecord(final String type) {
        Logger.debug(TAG, "getTxRecord-------------type:" + type);
        GameRewardManager.getInstance().fetchCoinHistory(new ApiCallback<List<TxRecordItem>>() {
            @Override
            public void onResponse(@NonNull List<TxRecordItem> response) {
                // Builds {"TxRecord":[{"Id","Method","Money","TaskState","Time"}, ...]}. For an
                // empty list the key is never added, so Unity receives "{}".
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    Logger.debug(TAG, "getTxRecord arrayList.size:" + response.size());
                    if (response.size() > 0) {
                        for (int i = 0; i < response.size(); i++) {
                            JSONObject object = new JSONObject();
                            TxRecordItem item = response.get(i);
                            object.put("Id", item.id);
                            object.put("Method", item.method);
                            object.put("Money", item.money);
                            object.put("TaskState", item.taskState);
                            object.put("Time", item.time);
                            jsonArray.put(object);
                        }
                        jsonObject.put("TxRecord", jsonArray);
                    }
                    // Sits inside the try block, so a JSONException while building sends nothing
                    // at all. Only onError sends "".
                    onRecordCallBack(type, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiError apiError) {
                onRecordCallBack(type, "");
            }

            @Override
            public void onResponseBody(String data) {

            }
        });
    }

    public static void onRecordCallBack(String type, String task) {
        Logger.debug(TAG, "onRecordCallBack-----type:" + type + ",  task:" + task);
        UnityPlayer.UnitySendMessage(type, "onRecordCallBack", task);
    }

    public static void getTaskState(final String type) {
        Logger.debug(TAG, "getTaskState------type:" + type);
        GameRewardManager.getInstance().fetchGoodsList(new ApiCallback<TaskState>() {
            @Override
            public void onResponse(@NonNull TaskState response) {
                // The goods list must not be null, because the for loop below would throw on it.
                List<AmountMapper> amountMappers = response.goods;
                JSONObject fatherObject = new JSONObject();
                JSONArray detailArray = new JSONArray();
                try {
                    for (AmountMapper goods : amountMappers) {
                        JSONObject detailObject = new JSONObject();
                        detailObject.put("Code", goods.code);
                        // CurMoney divides amount by 100, while TotalCount multiplies it by 100.
                        // For amount 500 they are 5 and 50000.
                        detailObject.put("CurMoney", goods.amount / 100l);
                        // Can go negative. For example, with 3000 required coins and a balance of
                        // 3500, NeedCount is -500. The balance is read again for each item.
                        detailObject.put("NeedCount", goods.requiredCoins - GameRewardManager.getInstance().getCoinBalance());
                        detailObject.put("Status", goods.status);
                        // TaskType is the constant 2 for every item.
                        detailObject.put("TaskType", 2);
                        detailObject.put("TotalCount", goods.amount * 100l);
                        detailObject.put("AmountType", goods.amountType);
                        detailObject.put("getRemainTimes", goods.remainTimes);
                        detailArray.put(detailObject);
                    }
                    fatherObject.put("TxTask", detailArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch block, so on a JSONException Unity still receives
                // whatever was built, which may be only "{}".
                onTaskCallBack(type, fatherObject.toString());
            }

            @Override
            public void onError(ApiError apiError) {
                onTaskCallBack(type, "");
            }

            @Override
            public void onResponseBody(String data) {

            }
        });
    }

    public static void onTaskCallBack(String type, String task) {
        Logger.debug(TAG, "onTaskCallBack-----type:" + type + ",  task:" + task);
        UnityPlayer.UnitySendMessage(type, "onTaskCallBack", task);
    }

    public static String getApkFeedData() {
        String data = ApkManager.getFeedJson();
        Logger.debug(TAG, "setApkFeedDownloadListener getApkData " + data);
        return data;
    }

    /**
     * Unity's "user level" is the manager's count of signed days.
     */
    public static int getUserLevel() {
        return GameRewardManager.getInstance().getSignedDays();
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private static long exitTime = 0;

    public static void onBackPressed() {
        Logger.debug(TAG, "Unity onBackPressed");
        // A second press within 2000 ms finishes the Activity. For example, presses at t and
        // t+1500 finish it, while a press at t+2500 shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            ToastUtils.show(R.string.click_again_to_exit);
        } else {
            mActivity.finish();
        }
    }

    public static void UnityBackPressed(String data) {
        Logger.debug(TAG, "onBackPressed:" + data);
        UnityPlayer.UnitySendMessage("GameRoot", "onBackPressed", data);
    }

    public static void Vibrate(String data) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The input must parse as an int. Non-numeric text throws NumberFormatException before any
        // vibration starts.
        vibrator.vibrate(Integer.parseInt(data));//Integer 震动时长，毫秒
    }

    public static void showApkFeed() {
        ApkManager.showFeedDialog(mActivity);
    }

    public static String getApkAction(String id) {
        return ApkManager.getButtonText(id);
    }

    public static void onApkAction(String id, String action) {
        // Both the id and the action are passed to ApkManager as given. getApkAction supplies the
        // button text for the same id.
        ApkManager.download(id, action);
    }


    public static boolean isBeyondMaxCurDay() {
        return false;
    }



    public static String getWithdrawalPercentConfig() {
        return GameRewardManager.getInstance().readConfigJson();
    }

    public static void showExchangePage(int money) {
        FakeRewardWithdrawalDialog.show(mActivity, money);
    }

    public static void unregister() {
        // Clears the session first, then removes the "isPrivacyAccept" preference. It sends the
        // "wxLogin" broadcast before finishing, while mActivity is still in use.
        GameRewardManager.getInstance().clearUserSession();
        PreferenceStore.getInstance(mActivity).remove("isPrivacyAccept");
        BroadcastHelper.sendBroadcast("wxLogin", mActivity);
        mActivity.finish();
    }

    public static void loadAds() {
        Logger.debug(TAG, "loadAds");
        GameRewardManager.getInstance().preloadRewardVideo();
    }

    public static boolean isNew() {
        // Returns the same flag that setRedPacketUserListener checks before sending GetNewUser.
        return GameRewardManager.getInstance().isTodayCheckedIn();
    }

    public static void errorEventWithSeverity(int code, String msg) {
        // This method and the others below that only log do nothing else.
        Logger.debug(TAG, "errorEventWithSeverity--------code:" + code + " ,msg:" + msg);
    }

    public static void levelStart(String lv) {
        Logger.debug(TAG, "levelStart----------" + lv);
    }

    public static void levelComplete(String lv) {
        Logger.debug(TAG, "levelComplete----------" + lv);
        String[] lvs = lv.split(",");

    }

    public static void initVideo(String appid) {
        Logger.debug(TAG, "Video initVideo");
    }

    public static void loadBanner() {
        Logger.debug(TAG, "loadBanner-------");
        // Banner show and hide are both posted to the main thread, the same way as the other ad
        // calls.
        UiThreadUtils.post(() -> GameRewardManager.getInstance().loadBannerAd());
    }

    public static void closeBanner() {
        Logger.debug(TAG, "closeBanner-------");
        UiThreadUtils.post(() -> GameRewardManager.getInstance().hideBannerAd());
    }

    public static void showHbNativeAd(String id) {
        Logger.debug(TAG, "showHbNativeAd:" + id);
        // The id is parsed inside the posted runnable, so a non-numeric id throws on the main
        // thread rather than in the Unity caller.
        UiThreadUtils.post(() -> GameRewardManager.getInstance().loadNativeAd(Integer.parseInt(id)));
    }

    public static void closeHbNativeAd() {
        Logger.debug(TAG, "closeHbNativeAd");
        UiThreadUtils.post(() -> GameRewardManager.getInstance().hideNativeAd());
    }

    public static void getRanking(String type) {
        // Passes 99 to the ranking query and sends the list as Gson JSON to onRankingCallback. On
        // error nothing is sent, so Unity gets no reply.
        RedPacketApi.queryRanking(99, new ApiCallback<List<Ranking>>() {
            @Override
            public void onResponse(@NonNull List<Ranking> response) {
                String data = new Gson().toJson(response);
                Logger.debug(TAG, "getRanking " + data);
                UnityPlayer.UnitySendMessage(type, "onRankingCallback", data);
            }

            @Override
            public void onError(ApiError apiError) {
            }

            @Override
            public void onResponseBody(String data) {

            }
        });
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to a fixed URI without any encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            // startActivity throws, typically ActivityNotFoundException, when no installed app
            // handles the URI scheme, and the method then returns false.
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            // 未安装QQ或者当前QQ不支持群
            return false;
        }
    }

    /**
     * Appends the signed decimal value of each byte with no separator. For example, {1, -2, 30}
     * becomes "1-230", so different arrays can give the same text.
     */
    public static String ByteToString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : b) {
            sb.append(aB);
        }
        return sb.toString();
    }

    public static void showNewUserCash() {
        NewCash.showCashDialog(mActivity);
    }


    public static void queryBroadcasts(final String type) {
        // Only the raw body is forwarded, to a method named "onResponseBody". onResponse and
        // onError send nothing.
        RedPacketApi.queryBroadcasts(new ApiCallback<List<Broadcast>>() {
            @Override
            public void onResponse(@NonNull List<Broadcast> response) {

            }

            @Override
            public void onError(ApiError apiError) {

            }

            @Override
            public void onResponseBody(String body) {
                UnityPlayer.UnitySendMessage(type, "onResponseBody", body);
            }
        });
    }

    public static void requestPermissions() {
        Logger.debug(TAG, "requestPermissions");
        // If the required permissions are missing, it opens PermissionActivity. Otherwise it calls
        // onPermissionGranted directly, so that path runs right away without showing any screen.
        if (!GameRewardManager.getInstance().hasRequiredPermissions()) {
            Intent it = new Intent(mActivity, PermissionActivity.class);
            mActivity.startActivity(it);
        } else {
            GameRewardManager.getInstance().onPermissionGranted();
        }
    }

    public static void customerEvent(String key) {
        Logger.debug(TAG, "customerEvent----------" + key);
        String[] lv = key.split(",");

    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // getRealMetrics measures the full display, including system bar areas, so the height can
        // be larger than the app window.
        display.getRealMetrics(dm);
        Logger.debug(TAG, "getScreenHeight: " + dm.heightPixels);
        return dm.heightPixels;
    }

    public static void onIconClicked() {
        Logger.debug(TAG, "onIconClicked");
    }

    public static void showWithdrawalPage() {
        WithdrawalActivity.start(mActivity);
    }

    public static void onSplashClose() {
        Logger.debug(TAG, "onSplashClose");
        // Always targets "SignInPanel" with the payload "close".
        UnityPlayer.UnitySendMessage("SignInPanel", "onSplashClose", "close");
    }

    public static void onEvent(String key) {
        Logger.debug(TAG, "onEvent: " + key);
        // The event key goes to ReportManager unchanged; isIbu below reads from the same
        // ReportManager instance.
        ReportManager.getInstance().onEvent(key);
    }

    public static boolean isIbu() {
        Logger.debug(TAG, "is IBU == " + ReportManager.getInstance().isIbu());
        return ReportManager.getInstance().isIbu();
    }

    public static void showRewardDialog() {
        // The callback is set before postShowDialog so that closing the dialog can report its Long
        // value to "GameRoot". A null value would make toString throw.
        RewardDialogs.setRewardCallback(new Callback<Long>() {
            @Override
            public void call(Long aLong) {
                Logger.debug(TAG, "OnRewardCallback OnCloseRewardDialog " + aLong);
                UnityPlayer.UnitySendMessage("GameRoot", "OnCloseRewardDialog", aLong.toString());
            }
        });
        RewardDialogs.postShowDialog(mActivity);
    }
}
