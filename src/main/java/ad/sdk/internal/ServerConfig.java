package ad.sdk.internal;

/**
 * Settings of the captcha: the corner radius of RoundedCardLayout, the URL its session
 * report goes to, and connectTimeoutMs, both how long the page has to show itself and the most
 * sensor data in characters that JsBridge.end hands back.
 */
public final class ServerConfig {
    public static int cornerRadius = 3;
    public static String reportUrl;
    public static int connectTimeoutMs = 10000;
}
