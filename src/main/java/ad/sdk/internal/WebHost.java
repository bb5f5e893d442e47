package ad.sdk.internal;

public class WebHost  implements JsBridge.BridgeHost {
    public WebHost(CaptchaDialog host) {
        this.source = host;
    }

    public final CaptchaDialog source;
}
