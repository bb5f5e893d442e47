package ad.sdk.internal;

/**
 * State of one captcha run: its session report and what the page asks for.
 */
public class CaptchaBase {
    public final ReportSession reportSession;
    public final CaptchaConfig config;

    public CaptchaBase(String appId, String channel, String requestId) {
        this.reportSession = new ReportSession(appId, channel, ConfigStrings.decode(ConfigStrings.SDK_VERSION));
        this.config = new CaptchaConfig(requestId);
    }

    /**
     * Hidden-string helper: hands back the text as given.
     */
    public static String decode(String encoded) {
        return encoded;
    }
}
