package ad.sdk.internal;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResponseCallback;
import error.ApiError;
import model.UserInfo;
import net.ErrorInfo;
import net.ResponseListener;

import com.lucky.coin.sdk.CoinSdk;

public class TokenCallback implements ResponseListener {
    @Override
    public void onResponse(@NonNull Object payload) {
        if (!(payload instanceof JSONObject)) {
            return;
        }

        JSONObject responseJson = (JSONObject) payload;
        AppPrefs prefs = AppPrefs.getInstance();
        SharedPreferences storage = prefs.prefs;
        SharedPreferences.Editor editor = storage.edit();
        String accessToken = responseJson.optString("accessToken");

        editor.putString("lck_acctk", accessToken).apply();

        JSONArray blockedSources = responseJson.optJSONArray("stopInitAdSrc");

        if (blockedSources == null) {
            blockedSources = new JSONArray();
        }

        AdServiceApi.dispatchStringList(blockedSources);

        AppPrefs prefsRef = AppPrefs.getInstance();
        String jsonData = blockedSources.toString();
        SharedPreferences storageRef = prefsRef.prefs;

        storageRef.edit().putString("lck_forbiddplfom", jsonData).apply();

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object payload) {
                UserInfo user = (UserInfo) payload;
                ResponseCallback<UserInfo> pending = TokenHolder.pending;

                if (pending != null)
                    pending.onResponse(user);

                AdServiceApi.queryAdControl(1);
                AdServiceApi.queryAppType(true);
            }

            @Override
            public void onResponseBody(String rawBody) {
                ResponseCallback<UserInfo> pending = TokenHolder.pending;

                if (pending != null) {
                    pending.onResponseBody(rawBody);
                    TokenHolder.pending = null;
                }
            }

            @Override
            public void onError(ApiError error) {
                CoinSdk instance = CoinSdk.getInstance();
                instance.logout();
                TokenHolder.fail(error);
            }
        };

        String endpoint = "https://sdk-api.example/api/v1/users";
        String requestUrl = ReportUrl.resolve(endpoint);

        JSONObject requestBody = new JSONObject();
        ResponseWrapper responseWrapper = new ResponseWrapper(callback);
        ApiRequest profileRequest = new ApiRequest(requestUrl, requestBody, responseWrapper);

        profileRequest.cacheable = false;
        profileRequest.send();
    }

    @Override
    public void onError(ErrorInfo error) {
        TokenHolder.fail(error);
    }
}
