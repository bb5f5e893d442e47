package user;

import ad.sdk.internal.AdServiceApi;
import ad.sdk.internal.TokenCallback;
import ad.sdk.internal.TokenHolder;

import callback.ApiCallback;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.OaidStore;

import model.UserInfo;

/** Fetches the user's profile, logging in first when there is no token. */
public class UserInfoApi {

    /**
     * With a token the profile is fetched at once. Without one the SDK logs in with the device's
     * OAID as the login code; TokenCallback keeps the token and hands the profile to the callback.
     */
    public static void fetchUserInfo(ApiCallback<UserInfo> callback) {
        if (CoinSdk.getInstance().isLoggedIn()) {
            CoinSdk.getInstance().fetchUserInfo(callback);
            return;
        }
        TokenHolder.pending = callback;
        AdServiceApi.loginWeChat(OaidStore.getOaid(), false, new TokenCallback());
    }
}
