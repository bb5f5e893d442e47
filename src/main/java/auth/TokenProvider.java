package auth;

import android.content.Context;

import com.lucky.coin.sdk.CoinSdk;

/**
 * The session token of the reward SDK, "" when logged out.
 */
public final class TokenProvider {
    private TokenProvider() {
    }

    public static String getToken(Context context) {
        return CoinSdk.getInstance().getToken();
    }
}
