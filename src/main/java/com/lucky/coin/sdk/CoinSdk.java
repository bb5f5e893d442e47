package com.lucky.coin.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.sdk.internal.AdServiceApi;
import ad.sdk.internal.ApiRequest;
import ad.sdk.internal.AppContextHolder;
import ad.sdk.internal.AppPrefs;
import ad.sdk.internal.CaptchaPresenter;
import ad.sdk.internal.CrashHandler;
import ad.sdk.internal.FrameEventCollector;
import ad.sdk.internal.OaidCallback;
import ad.sdk.internal.ReportManager;
import ad.sdk.internal.ReportUrl;
import ad.sdk.internal.ResponseWrapper;

import callback.ApiCallback;
import callback.AppTypeListener;
import callback.GlobalErrorCallback;
import callback.ResponseCallback;
import callback.ServiceContactCallback;
import callback.StringListCallback;

import com.fun.openid.sdk.FunOpenIDSdk;
import com.ralbevik.balls.R;

import error.ApiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.AdTaskRequest;
import model.AdTaskResponse;
import model.ApiResponseMapper;
import model.AppType;
import model.CoinRewardInfo;
import model.ServiceChannel;
import model.StatusType;
import model.TaskState;
import model.TxRecordItem;
import model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Front of the reward SDK: user and token, coins, withdrawals, ad rewards and ad control. Its
 * inside is ad.sdk.internal; every request goes to the server named by the string resource
 * server_base_url and answers on the main thread.
 */
public class CoinSdk {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final CoinSdk INSTANCE = new CoinSdk();

    private final Listeners listeners = new Listeners();
    private final Map<String, Object> errorReasons = new ConcurrentHashMap<>();
    private Handler mainHandler;
    private Context context;
    private Config config = new Config.Builder().build();
    private boolean initialized;
    private boolean preinstalled;
    private AppType appType = AppType.UNKNOWN;
    private StatusType statusType = StatusType.UNKNOWN;
    private long serverTimeOffset;
    private long coinCount;

    public static CoinSdk getInstance() {
        return INSTANCE;
    }

    /** The SDK's API calls are made on the SDK itself. */
    public static CoinSdk getApiClient() {
        return INSTANCE;
    }

    /**
     * Keeps the config and the context, registers the page and frame events, installs the crash
     * handler, asks the OpenID SDK for the OAID, hands the stored ad-source list to the host and
     * queries ad control and the app type.
     */
    public void init(Application app, Config config) {
        this.context = app;
        this.config = config;
        this.initialized = true;
        this.appType = AppType.UNKNOWN;
        this.statusType = StatusType.UNKNOWN;
        listeners.globalErrorCallback = config.globalErrorCallback;
        listeners.stringListCallback = config.stringListCallback;
        listeners.appTypeListener = new AppTypeListener() {
            @Override
            public void onAppType(AppType type) {
                appType = type;
                if (config.appTypeListener != null) config.appTypeListener.onAppType(type);
            }

            @Override
            public void onStatus(StatusType type) {
                statusType = type;
                if (config.appTypeListener != null) config.appTypeListener.onStatus(type);
            }
        };
        AppContextHolder.context = app;
        FrameEventCollector.appContext = app;
        app.registerActivityLifecycleCallbacks(FrameEventCollector.lifecycleCallbacks);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
        FunOpenIDSdk.getOaid(app, new OaidCallback(app));
        try {
            AdServiceApi.dispatchStringList(new JSONArray(AppPrefs.getInstance().prefs.getString("lck_forbiddplfom", "[]")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdServiceApi.queryAdControl(1);
        AdServiceApi.queryAppType(false);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public String getAppId() {
        return config.appId;
    }

    public boolean isDebugMode() {
        return config.debug;
    }

    public String getBaseUrl() {
        return context.getString(R.string.server_base_url);
    }

    public Listeners getListeners() {
        return listeners;
    }

    public Handler getMainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The user's token; empty when logged out or before init. */
    public String getToken() {
        if (context == null) {
            return "";
        }
        return AppPrefs.getInstance().prefs.getString("lck_acctk", "");
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** Drops the token, so the next profile fetch logs in again. */
    public void logout() {
        AppPrefs.getInstance().prefs.edit().remove("lck_acctk").apply();
    }

    public long getServerTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /** Takes the server's clock from a reply's Date header. */
    public void setServerTime(long serverMillis) {
        serverTimeOffset = serverMillis - System.currentTimeMillis();
        AppPrefs.getInstance().prefs.edit().putLong("lck_sevtim", serverMillis).apply();
    }

    public AppType getAppType() {
        return appType;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    /** The OAID is kept by OaidStore, which the requests read. */
    public void setOaid(String oaid) {
    }

    public void markPreinstalled() {
        preinstalled = true;
    }

    public boolean isPreinstalled() {
        return preinstalled;
    }

    /** After the phone-state grant the OAID is asked for again. */
    public void onPermissionGranted() {
        FunOpenIDSdk.getOaid(context, new OaidCallback(context));
    }

    /** Keeps an ad network's load error for the next ad-control query and reports it. */
    public void recordAdError(String adType, String unitId, int code, String message) {
        errorReasons.put(String.valueOf(code), message == null ? "" : message);
        Map<String, Object> extras = new HashMap<>();
        extras.put("adType", adType);
        extras.put("unitId", unitId);
        extras.put("code", code);
        ReportManager.report("ad_error", extras);
    }

    public Object getErrorReason(String code) {
        return errorReasons.get(code);
    }

    public void clearErrorReasons() {
        errorReasons.clear();
    }

    public void markAdShown() {
        ReportManager.report("ad_show", null);
    }

    /** The user's coins at the last profile fetch. */
    public long getCoinCount() {
        return coinCount;
    }

    /** Non-null while the server has banned all ads; its message says why. */
    public ApiError getForbiddenError() {
        String message = AppPrefs.getInstance().prefs.getString("lck_adfbidall", "");
        return TextUtils.isEmpty(message) ? null : new ApiError(ApiError.FORBIDDEN, message);
    }

    /** Fake rewards are shown while the server has not opened real withdrawals (app type N). */
    public boolean isFakeRewardOpen() {
        return appType != AppType.N;
    }

    public void setNameListener(ServiceChannel channel, ServiceContactCallback callback) {
        AdServiceApi.fetchServiceContact(channel, callback);
    }

    /** Claims the reward for a watched ad, through the captcha when the server asked for it. */
    public void fetchReward(AdTaskRequest.RewardTaskRequest request, ApiCallback<AdTaskResponse> callback) {
        CaptchaPresenter.claim(request, callback);
    }

    public void fetchUserInfo(ApiCallback<UserInfo> callback) {
        call("/api/v1/users", new JSONObject(), callback, data -> {
            UserInfo info = UserInfo.fromJson((JSONObject) data);
            coinCount = info.coins;
            return info;
        });
    }

    /** Withdraws the goods of the given code. */
    public void requestWithdraw(String code, int amount, ApiCallback<Boolean> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("amount", amount);
        call("/api/v1/withdraw", new JSONObject(body), callback, data -> ((JSONObject) data).optBoolean("success"));
    }

    /** Exchanges coins into the red packet balance; a null amount exchanges them all. */
    public void exchangeCoins(Long amount, int type, ApiCallback<ApiResponseMapper> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("amount", amount);
        body.put("type", type);
        call("/api/v1/exchange", new JSONObject(body), callback, data -> new ApiResponseMapper());
    }

    public void fetchGoodsList(ApiCallback<TaskState> callback) {
        call("/api/v1/withdraw/goods", new JSONObject(), callback, data -> TaskState.fromJson((JSONObject) data));
    }

    public void fetchWithdrawalRecords(ApiCallback<List<TxRecordItem>> callback) {
        call("/api/v1/withdraw/records", new JSONObject(), callback, data -> TxRecordItem.listFromJson((JSONArray) data));
    }

    /** Pays the behaviour reward of the given day key. */
    public void fetchBehaviorReward(String key, ApiCallback<CoinRewardInfo> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("key", key);
        call("/api/v1/task/behavior", new JSONObject(body), callback, data -> CoinRewardInfo.fromJson((JSONObject) data));
    }

    /** Posts body to the path on the server and answers the parsed reply. */
    public static void call(String path, JSONObject body, ResponseCallback<?> callback, ResponseWrapper.Parser parser) {
        new ApiRequest(ReportUrl.build(path), body, new ResponseWrapper(callback, parser)).send();
    }

    /** The listeners the host registered through the config. */
    public static class Listeners {
        public StringListCallback stringListCallback;
        public AppTypeListener appTypeListener;
        public GlobalErrorCallback globalErrorCallback;
    }

    /** Settings of the SDK, made with {@link Builder}. */
    public static class Config {
        public final String channel;
        public final String userAgent;
        public final String appId;
        public final boolean debug;
        public final GlobalErrorCallback globalErrorCallback;
        public final AppTypeListener appTypeListener;
        public final StringListCallback stringListCallback;

        Config(Builder builder) {
            channel = builder.channel;
            userAgent = builder.userAgent;
            appId = builder.appId;
            debug = builder.debug;
            globalErrorCallback = builder.globalErrorCallback;
            appTypeListener = builder.appTypeListener;
            stringListCallback = builder.stringListCallback;
        }

        public static class Builder {
            private String channel;
            private String userAgent;
            private String appId;
            private boolean debug;
            private GlobalErrorCallback globalErrorCallback;
            private AppTypeListener appTypeListener;
            private StringListCallback stringListCallback;

            public Builder setChannel(String channel) {
                this.channel = channel;
                return this;
            }

            public Builder setUserAgent(String userAgent) {
                this.userAgent = userAgent;
                return this;
            }

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Builder setGlobalErrorCallback(GlobalErrorCallback callback) {
                this.globalErrorCallback = callback;
                return this;
            }

            public Builder setAppTypeListener(AppTypeListener listener) {
                this.appTypeListener = listener;
                return this;
            }

            public Builder setStringListCallback(StringListCallback callback) {
                this.stringListCallback = callback;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
