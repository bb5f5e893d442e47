/*
 * Handles the token response by storing the access token and the blocked ad-source list in
 * preferences and passing that list to AdServiceApi. It then requests the user profile without
 * caching. The profile callback forwards the user to TokenHolder.pending and starts follow-up
 * queries, and a profile error logs the SDK out and fails TokenHolder. A failure of the token
 * request itself goes straight to TokenHolder.fail.
 */
package ad.sdk.internal;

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
        // Non-JSONObject payloads are dropped without calling TokenHolder.
        if (!(payload instanceof JSONObject)) {
            return;
        }

        JSONObject responseJson = (JSONObject) payload;
        // optString returns an empty string when the token key is missing, so an absent token
        // replaces any stored one with empty text.
        AppPrefs.getInstance().prefs.edit().putString("lck_acctk", responseJson.optString("accessToken")).apply();

        JSONArray blockedSources = responseJson.optJSONArray("stopInitAdSrc");

        // A missing list becomes an empty array, so both the dispatch and the stored preference
        // always receive a JSON array.
        if (blockedSources == null) {
            blockedSources = new JSONArray();
        }

        AdServiceApi.dispatchStringList(blockedSources);

        AppPrefs.getInstance().prefs.edit().putString("lck_forbiddplfom", blockedSources.toString()).apply();

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object payload) {
                UserInfo user = (UserInfo) payload;
                // pending is read into a local before the null check. onResponse leaves it set,
                // while onResponseBody clears it after use.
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
                CoinSdk.getInstance().logout();
                TokenHolder.fail(error);
            }
        };

        ApiRequest profileRequest = new ApiRequest(ReportUrl.resolve("https://sdk-api.example/api/v1/users"), new JSONObject(),
                new ResponseWrapper(callback));

        profileRequest.cacheable = false;
        profileRequest.send();
    }

    @Override
    public void onError(ErrorInfo error) {
        TokenHolder.fail(error);
    }
}
