package ad.sdk.internal;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Makes the SDK's device token, retried by RetryTask: the token request, the package name, the
 * request type and whether it is the first request, sealed by CryptoClient. running is set while
 * a RetryTask is at work, and waiters are woken when it ends.
 */
public class RetryController {
    public final Config config = new Config();
    public final ConfigStore configStore = new ConfigStore();
    public final AtomicBoolean running = new AtomicBoolean();
    public volatile TokenResult lastResult;
    public volatile byte[] token;

    public TokenResult requestToken(Context context, boolean isInit, boolean firstRun, int type) {
        String request = context.getPackageName() + ';' + type + ';' + firstRun;
        ByteResult sealed = CryptoClient.INSTANCE.transform(1, request.getBytes(StandardCharsets.UTF_8));
        if (sealed.code != 0) {
            return TokenResult.errorResult(sealed.code);
        }
        token = sealed.data;
        return new TokenResult(0, 0, 0);
    }

    public void handleResult(TokenResult result, boolean isRetry) {
        lastResult = result;
    }

    public static class Config {
        public int maxRetries = 3;
    }
}
