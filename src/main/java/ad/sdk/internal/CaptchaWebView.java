package ad.sdk.internal;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the captcha page.
 */
public class CaptchaWebView extends WebView {
    private final CaptchaDialog dialog;

    public CaptchaWebView(Context context, CaptchaDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    /**
     * Ends the captcha with an error of the page itself.
     */
    public void notifyResult(int code, String message) {
        dialog.listener.onError(code, message);
    }
}
