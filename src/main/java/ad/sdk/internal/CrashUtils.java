package ad.sdk.internal;

import com.lucky.coin.sdk.CoinSdk;

/**
 * Which crashes CrashHandler writes down: in the SDK's debug mode every one, else those whose
 * message or stack names the SDK's package. The tag also names the crash file.
 */
public final class CrashUtils {
    public static String crashTag = CrashUtils.class.getPackage().getName();

    public static boolean isCaptureAll() {
        return CoinSdk.getInstance().isDebugMode();
    }
}
