/*
 * Carries the captcha dialog so JsBridge can reach the dialog's listener through its BridgeHost.
 */
package ad.sdk.internal;

public class WebHost  implements JsBridge.BridgeHost {
    public WebHost(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    public final CaptchaDialog dialog;
}
