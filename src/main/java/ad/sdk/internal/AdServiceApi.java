/*
 * Static helpers that call the SDK backend through ApiRequest and keep their results in AppPrefs.
 * queryAdControl first applies any cached ad-control response, then allows at most one network
 * call per 30 seconds, sends the stored error-reason keys, and on success caches the reply and
 * hands it to applyAdControl, which rebuilds the forbidden sets and EventFilter in
 * ForbiddenRegistry. reportAdTask posts an ad task report and then starts queryAdControl(2)
 * without waiting for the reply. queryAppType resolves app and status type under a persistent cap
 * of 100 queries, and schedules at most three retries through the shared retryRunnable and
 * retryCount. fetchServiceContact downloads a contact list on CoinSdk.executor and always answers
 * on the main handler.
 */
package ad.sdk.internal;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.AppTypeListener;
import callback.ResponseCallback;
import callback.ServiceContactCallback;
import callback.StringListCallback;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.LifecycleProvider;
import com.lucky.coin.sdk.OaidStore;

import app.ads.EventFilter;
import app.ads.ForbiddenRegistry;

import model.AdTaskRequest;
import model.AdTaskResponse;
import model.AppType;
import model.ServiceChannel;
import model.StatusType;

import net.ErrorInfo;
import net.ResponseListener;
import net.UrlUtil;
import util.IoUtils;
import util.ScreenUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceApi {

    /**
     * Kept in one shared field so removeCallbacks can cancel a pending retry before a new one is
     * posted. It passes isRetry true, so the retry skips the 30-second throttle.
     */
    public static final Runnable retryRunnable = () -> queryAppType(true);

    /**
     * Shared by every queryAppType call in the process and only ever incremented here, so after
     * three retries have been scheduled no more are posted.
     */
    public static int retryCount;

    /**
     * scenes is joined to the base URL as the request path; reportAdTask passes 2.
     */
    public static void queryAdControl(final int scenes) {
        //是否初始化
        if (!CoinSdk.getInstance().isInitialized()) {
            return;
        }
        // Without an app id no request is built, and cached data is not applied either.
        if (TextUtils.isEmpty(CoinSdk.getInstance().getAppId())) {
            return;
        }
        //如果有本地数据直接应用
        String lastResult = AppPrefs.getInstance().prefs.getString("lck_lasctlcofrlt", "");
        // The cached reply is applied before the throttle check, so restrictions still take effect
        // when the network call is skipped. Expiry is compared against the local wall clock here,
        // not against server time.
        if (!TextUtils.isEmpty(lastResult)) {
            if (CoinSdk.getInstance().isDebugMode()) Log.e("=====", "parse local ad control");
            try {
                applyAdControl(new JSONObject(lastResult), System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //30秒间隔
        final long lastTime = AppPrefs.getInstance().prefs.getLong("lck_lasctl", 0L);
        // The last-query time is written only in onResponse, so a failed request does not start
        // the throttle. Example: last query at 100000 ms and now 120000 ms gives 20000, which is
        // under 30000, so the method returns.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 30 * 1000L) {
            if (CoinSdk.getInstance().isDebugMode())
                Log.e("=====", "queryAdControl too frequently");
            return;
        }
        long lastErrReasonTime = AppPrefs.getInstance().prefs.getLong("lck_csjerrsnretim", 0L);
        long serverTimeMillis = CoinSdk.getInstance().getServerTimeMillis();
        // The error-reason timestamp is refreshed on every call that gets past the throttle, so
        // reasons are cleared once the stored time and server time fall on different days.
        if (!ScreenUtils.isSameDay(lastErrReasonTime, serverTimeMillis)) {
            CoinSdk.getInstance().clearErrorReasons();
        }
        AppPrefs.getInstance().prefs.edit().putLong("lck_csjerrsnretim", serverTimeMillis).apply();
        //errorReason
        JSONObject errorReason = new JSONObject();
        try {
            JSONObject errRsnData = new JSONObject();
            // The key set comes from the previous server reply (stored below). On a first run the
            // set is empty and errRsnData is sent as {}.
            Set<String> err = AppPrefs.getInstance().prefs.getStringSet("lck_csjerrsnset", Collections.<String>emptySet());
            for (String e : err) {
                errRsnData.put(e, CoinSdk.getInstance().getErrorReason(e));
            }
            errorReason.put("errRsnData", errRsnData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //request
        ApiRequest request = new ApiRequest(UrlUtil.join(CoinSdk.getInstance().getBaseUrl(), "" + scenes), errorReason, new ResponseListener() {
            @Override
            public void onResponse(@NonNull Object response) {
                // The timestamp and raw reply are stored before the type check, so any reply
                // starts the throttle and replaces the cache.
                AppPrefs.getInstance().prefs.edit().putLong("lck_lasctl", System.currentTimeMillis()).apply();
                AppPrefs.getInstance().prefs.edit().putString("lck_lasctlcofrlt", response.toString()).apply();
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    String reqId = jsonObject.optString("");
                    if (!reqId.isEmpty()) {
                        AppPrefs.getInstance().prefs.edit().putBoolean("", "".equals(reqId)).apply();
                    }
                    //应用adcontrol数据
                    applyAdControl(jsonObject, AppPrefs.getInstance().prefs.getLong("lck_sevtim", 0L));
                    try {
                        // getJSONArray throws when the array is absent; the catch then leaves the
                        // previously stored set unchanged.
                        JSONArray errorArr = jsonObject.getJSONArray("");
                        Set<String> errorSet = new HashSet<>();
                        for (int i = 0, len = errorArr.length(); i < len; i++) {
                            String err = errorArr.get(i).toString();
                            errorSet.add(err);
                        }
                        // The whole set is replaced, not merged, so keys missing from this reply
                        // are dropped.
                        AppPrefs.getInstance().prefs.edit().putStringSet("lck_csjerrsnset", errorSet).apply();
                        if (CoinSdk.getInstance().isDebugMode())
                            Log.e("=====", "csj err reason set : " + errorSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        }) {
            // Failure information is stored under lck_adfbidall. This path is separate from
            // onError above, which does nothing.
            @Override
            public void onFailure(ErrorInfo error) {
                if (!"".equals(error.code) && !"".equals(error.code)) {
                    AppPrefs.getInstance().prefs.edit().putString("lck_adfbidall", "").apply();
                } else {
                    AppPrefs.getInstance().prefs.edit().putString("lck_adfbidall", error.getMessage()).apply();
                }
            }
        };
        request.send();
    }

    /**
     * The OAID goes in the body, while the code and invite flag go in the query string; invite
     * true becomes invt=1.
     */
    public static void loginWeChat(String code, boolean invite, @NonNull final ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("", OaidStore.getOaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest tokenRequest = new ApiRequest(UrlUtil.join(
                CoinSdk.getInstance().getBaseUrl(),
                "https://api.sdk.example/api/v1/users/login?code=" + code + "&type=WeChat&invt=" + (invite ? 1 : 0)
        ), body, listener);
        // Turns off ApiRequest's retry for this one request, so a failed login goes straight to
        // the listener.
        tokenRequest.retryOnFailure = false;
        tokenRequest.send();
    }

    /**
     * Nothing is done when no StringListCallback is registered.
     */
    public static void dispatchStringList(@NonNull JSONArray result) {
        StringListCallback stringListCallback = CoinSdk.getInstance().getListeners().stringListCallback;
        if (stringListCallback != null) {
            ArrayList<String> resultList = new ArrayList<>();
            try {
                // getString throws on a null or missing element; the loop then stops, and the
                // callback still gets the entries read before that point.
                for (int i = 0, len = result.length(); i < len; i++) {
                    String stringValue = result.getString(i);
                    resultList.add(stringValue);
                }
            } catch (Exception ignore) {
            }
            stringListCallback.onResult(resultList);
        }
    }

    /**
     * An entry is active only while currentTime is below its expiry. Example: expiry 5000 with
     * currentTime 4000 is active; at 5000 it is dropped. Missing arrays count as empty, so the
     * registry sets are cleared.
     */
    public static void applyAdControl(@NonNull JSONObject data, long currentTime) {
        try {
            Set<String> localForbiddenPlatforms = new HashSet<>();
            Set<Pair<String, String>> localForbiddenIdPairs = new HashSet<>();
            JSONArray forbiddenArray = data.optJSONArray("");
            forbiddenArray = forbiddenArray != null ? forbiddenArray : new JSONArray();
            for (int i = 0, len = forbiddenArray.length(); i < len; i++) {
                // A non-object element throws here and jumps to the catch. In this first loop that
                // leaves the registry untouched; in the second loop the forbidden sets are already
                // replaced, but the EventFilter is not.
                JSONObject forbiddenJsonObject = forbiddenArray.getJSONObject(i);
                String platform = forbiddenJsonObject.optString("platform");
                String adId = forbiddenJsonObject.optString("");
                long red = forbiddenJsonObject.optLong("");
                // An empty ad id bans the whole platform; otherwise only that (platform, adId)
                // pair is banned.
                if (currentTime < red) {
                    if (TextUtils.isEmpty(adId)) {
                        localForbiddenPlatforms.add(platform);
                    } else {
                        localForbiddenIdPairs.add(new Pair<>(platform, adId));
                    }
                }
            }
            ForbiddenRegistry.restore(ForbiddenRegistry.snapshot());
            // Both sets are replaced wholesale with this reply's active entries.
            ForbiddenRegistry.setForbiddenIdPairs(localForbiddenIdPairs);
            ForbiddenRegistry.setForbiddenPlatforms(localForbiddenPlatforms);
            if (CoinSdk.getInstance().isDebugMode())
                Log.e("=====", "forbidden ids " + localForbiddenIdPairs);
            if (CoinSdk.getInstance().isDebugMode())
                Log.e("=====", "forbidden platforms " + localForbiddenPlatforms);
            Set<String> admobTitles = new HashSet<>();
            Set<String> whiteList = new HashSet<>();
            Set<String> pending = new HashSet<>();
            Set<String> adUrl = new HashSet<>();
            JSONArray condemnationArray = data.optJSONArray("");
            condemnationArray = condemnationArray != null ? condemnationArray : new JSONArray();
            // pkg goes to the whitelist, title to the tags, ad_url to the blacklist and company to
            // pending; unknown match types are ignored.
            for (int i = 0, len = condemnationArray.length(); i < len; i++) {
                JSONObject condemnationJsonObject = condemnationArray.getJSONObject(i);
                String matchType = condemnationJsonObject.optString("match_type");
                String matchCt = condemnationJsonObject.optString("match_ct");
                long red = condemnationJsonObject.optLong("");
                if (currentTime < red) {
                    switch (matchType) {
                        case "pkg":
                            whiteList.add(matchCt);
                            break;
                        case "title":
                            admobTitles.add(matchCt);
                            break;
                        case "ad_url":
                            adUrl.add(matchCt);
                            break;
                        case "company":
                            pending.add(matchCt);
                            break;
                    }
                }
            }
            EventFilter eventFilter = new EventFilter.Builder().setTags(admobTitles).setWhitelist(whiteList).setBlacklist(adUrl).setPending(pending).build();
            ForbiddenRegistry.setEventFilter(eventFilter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on CoinSdk.executor. The callback always runs on the main handler, with the chosen
     * entry or with "" on a non-200 status or any exception.
     */
    public static void fetchServiceContact(@NonNull final ServiceChannel serviceChannel, @NonNull final ServiceContactCallback callback) {
        CoinSdk.executor.execute(() -> {
            try {
                URL url = new URL(UrlUtil.join(CoinSdk.getInstance().getBaseUrl(), "https://res.sdk.example/config/customer_service.json"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("connection", "keep-alive");
                connection.setRequestProperty("Content-Encoding", "identity");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String data = IoUtils.readString(connection.getInputStream());
                    JSONObject contactJson = new JSONObject(data);
                    // The OUT channel reads service_qq_w and every other channel reads service_qq.
                    // A missing key throws and leads to the "" result.
                    String qqString = contactJson.getString(serviceChannel == ServiceChannel.OUT ? "service_qq_w" : "service_qq");
                    String[] qqArray = qqString.split(",");
                    // Picks one entry of the comma-separated list at random; "a,b,c" yields one of
                    // three. An empty string splits to a single empty entry, so nothing is cached.
                    String qq = qqArray[new Random().nextInt(qqArray.length)];
                    if (!TextUtils.isEmpty(qq)) {
                        // Cached per channel under a key built from the enum name.
                        AppPrefs.getInstance().putString("lck_custsev_" + serviceChannel.name(), qq);
                    }
                    CoinSdk.getInstance().getMainHandler().post(() -> {
                        if (CoinSdk.getInstance().isDebugMode())
                            Log.e("=====", "getServiceContact " + qq);
                        callback.onResult(qq);
                    });
                } else {
                    CoinSdk.getInstance().getMainHandler().post(() -> callback.onResult(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoinSdk.getInstance().getMainHandler().post(() -> callback.onResult(""));
            }
        });
    }

    /**
     * The body is built, posted to the resolved report URL, and then queryAdControl(2) runs
     * straight away. It is still subject to that method's 30-second throttle.
     */
    public static void reportAdTask(AdTaskRequest task, @Nullable String vcToken, @Nullable String vcErrCode, @NonNull final ResponseCallback<AdTaskResponse> callback) {
        JSONObject body = new JSONObject();
        try {
            //通用参数
            body.put("reqId", task.requestId);
            body.put("taskCode", task.taskCode);
            body.put("adPid", task.adPid);
            body.put("", task.adSlot);
            body.put("", task.sceneType);
            body.put("", task.adSubject);
            body.put("vdur", task.videoDuration);
            body.put("", task.extraOne);
            body.put("", task.extraTwo);
            body.put("", task.extraThree);

            body.put("cvValid", task.cvValid);
            body.put("cvCode", task.cvCode);
            body.put("caseType", task.viewType);
            body.put("continueViewContinueShowNum", task.continueViewCount);
            body.put("continueViewInterruptShowNum", task.commonViewCount);
            body.put("directViewShowNum", task.directViewCount);

            // extraParams are added after the fixed fields, so a matching key overrides them;
            // lifecycle report data comes next and overrides both.
            if (task.extraParams != null) {
                for (Map.Entry<String, Object> entry : task.extraParams.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
            Map<String, Object> report = LifecycleProvider.buildReportData();
            for (Map.Entry<String, Object> entry : report.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            // The vc fields are added only when either value is present. vcSuccess is true exactly
            // when the token is non-null. org.json removes a key whose value is put as null, so
            // vcToken is left out when it is null.
            if (vcToken != null || vcErrCode != null) {
                body.put("vcSuccess", vcToken != null);
                body.put("vcToken", vcToken);
                if (!TextUtils.isEmpty(vcErrCode)) body.put("vcErrCode", vcErrCode);
            }
            if (task.verifyInfo != null) {
                body.put("", task.getSign());
                body.put("", task.getTimestamp());
                body.put("", task.getNonce());
            }
            body.put("subAdPid", task.subAdPid);
            // ptype is 2 for reward tasks and 1 for action tasks; other subclasses send no ptype.
            if (task instanceof AdTaskRequest.RewardTaskRequest) {
                AdTaskRequest.RewardTaskRequest request = (AdTaskRequest.RewardTaskRequest) task;
                body.put("ptype", 2);
                body.put("rewardType", request.rewardType);
                body.put("redenv", request.redEnvelope);
                body.put("baseAmount", request.baseAmount);
                body.put("round", request.round);
            } else if (task instanceof AdTaskRequest.ActionTaskRequest) {
                AdTaskRequest.ActionTaskRequest request = (AdTaskRequest.ActionTaskRequest) task;
                body.put("ptype", 1);
                body.put("actionType", request.actionType);
                body.put("hasClick", request.hasClick);
                body.put("ctoken", request.ctoken);
                body.put("arpuChannel", request.arpuChannel);
                body.put("beginTime", request.beginTime);
            }
            body.put("", OaidStore.getOaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ApiRequest(ReportUrl.resolve("https://api.sdk.example/api/v1/task/adar"), body, new ResponseListener() {
            @Override
            public void onResponse(@NonNull Object response) {
                // onResponse fires only for JSON object replies, while onResponseBody always
                // receives the reply text afterwards.
                if (response instanceof JSONObject) {
                    JSONObject responseJson = (JSONObject) response;
                    long sustainTimeSeconds = responseJson.optLong("", 0L);
                    // A positive duration is stored in milliseconds together with the
                    // elapsedRealtime start; 30 seconds is stored as 30000. Any other value zeroes
                    // both.
                    if (sustainTimeSeconds > 0) {
                        AppPrefs.getInstance().prefs.edit().putLong("", SystemClock.elapsedRealtime()).apply();
                        AppPrefs.getInstance().prefs.edit().putLong("", sustainTimeSeconds * 1000L).apply();
                    } else {
                        AppPrefs.getInstance().prefs.edit().putLong("", 0L).apply();
                        AppPrefs.getInstance().prefs.edit().putLong("", 0L).apply();
                    }
                    boolean vcVerify = responseJson.optBoolean("vcVerify", false);
                    AppPrefs.getInstance().prefs.edit().putBoolean("", vcVerify).apply();
                    callback.onResponse(AdTaskResponse.parse(responseJson));
                }
                callback.onResponseBody(response.toString());
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }
        }).send();

        queryAdControl(2);
    }

    /**
     * Returns early once both the app type and the status type are known.
     */
    public static void queryAppType(final boolean isRetry) {
        //是否初始化
        if (!CoinSdk.getInstance().isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(CoinSdk.getInstance().getAppId())) {
            return;
        }
        //是否有缓存结果
        if (CoinSdk.getInstance().getAppType() != AppType.UNKNOWN
                && CoinSdk.getInstance().getStatusType() != StatusType.UNKNOWN) {
            return;
        }
        // This persistent counter caps total queries at 100 across launches and is also sent to
        // the server as retryCount.
        int queryCount = AppPrefs.getInstance().prefs.getInt("", 0);
        if (queryCount >= 100) {
            if (CoinSdk.getInstance().isDebugMode())
                Log.e("=====", "queryAppType max query");
            return;
        }
        //30秒间隔
        if (!isRetry) {
            // Retries skip this check, so a scheduled retry runs after 10 s even though that is
            // inside the 30-second window.
            long lastTime = AppPrefs.getInstance().prefs.getLong("", 0L);
            if (Math.abs(System.currentTimeMillis() - lastTime) < 30 * 1000L) {
                if (CoinSdk.getInstance().isDebugMode())
                    Log.e("=====", "queryAppType too frequently");
                return;
            }
        }
        //request
        ApiRequest request = new ApiRequest(UrlUtil.join(CoinSdk.getInstance()
                .getBaseUrl(), "https://api.sdk.example/api/v1/users/dt?retryCount=" + queryCount), new JSONObject(), new ResponseListener() {
            @Override
            public void onResponse(@NonNull Object response) {
                AppTypeListener appTypeListener = CoinSdk.getInstance().getListeners().appTypeListener;
                // Index 0 flags an unresolved app type and index 1 an unresolved status type;
                // either one triggers a retry.
                boolean needRetry[] = {false, false};
                if (response instanceof JSONObject) {
                    JSONObject responseJson = (JSONObject) response;
                    String appType = responseJson.optString("");
                    AppType finalAppType = null;
                    if (appType.equals("")) {
                        finalAppType = AppType.N;
                    } else if (appType.equals("")) {
                        finalAppType = AppType.Y;
                    }
                    // The value is stored on every resolution, but the listener is told only when
                    // it differs from the current one.
                    if (finalAppType != null) {
                        AppType old = CoinSdk.getInstance().getAppType();
                        AppPrefs.getInstance().prefs.edit().putInt("", finalAppType.ordinal()).apply();
                        if (old != finalAppType) {
                            if (appTypeListener != null) {
                                appTypeListener.onAppType(finalAppType);
                            }
                        }
                    } else {
                        needRetry[0] = true;
                    }
                    String statusType = responseJson.optString("");
                    if ("".equals(statusType)) {
                        StatusType finalStatusType = StatusType.Y;
                        StatusType old = CoinSdk.getInstance().getStatusType();
                        AppPrefs.getInstance().prefs.edit().putInt("", finalStatusType.ordinal()).apply();
                        if (old != finalStatusType) {
                            if (appTypeListener != null) {
                                appTypeListener.onStatus(finalStatusType);
                            }
                        }
                    } else {
                        needRetry[1] = true;
                    }

                }
                // Time and count are updated for any reply, even a non-object one, so each
                // answered query counts toward the cap of 100.
                AppPrefs.getInstance().prefs.edit().putLong("", System.currentTimeMillis()).apply();
                AppPrefs.getInstance().prefs.edit().putInt("", queryCount + 1).apply();
                // removeCallbacks before postDelayed keeps at most one retry pending on the main
                // handler.
                if (needRetry[0] || needRetry[1]) {
                    if (retryCount < 3) {
                        retryCount++;
                        CoinSdk.getInstance().getMainHandler().removeCallbacks(retryRunnable);
                        CoinSdk.getInstance().getMainHandler().postDelayed(retryRunnable, 10 * 1000L);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Network errors use the same shared retryCount as unresolved replies, so together
                // they allow at most three retries.
                if (retryCount < 3) {
                    retryCount++;
                    CoinSdk.getInstance().getMainHandler().removeCallbacks(retryRunnable);
                    CoinSdk.getInstance().getMainHandler().postDelayed(retryRunnable, 10 * 1000L);
                }
            }
        });
        request.send();
    }
}
