package ad.sdk.internal;

import com.lucky.coin.sdk.CoinSdk;

import net.UrlUtil;

/** Turns an SDK endpoint into a full URL on the configured server. */
public class ReportUrl {

    public static String resolve(String url) {
        return UrlUtil.join(CoinSdk.getInstance().getBaseUrl(), url);
    }

    public static String build(String path) {
        return UrlUtil.join(CoinSdk.getInstance().getBaseUrl(), path);
    }
}
