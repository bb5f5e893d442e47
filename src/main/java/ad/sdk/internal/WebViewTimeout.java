package ad.sdk.internal;

import android.os.CountDownTimer;
import android.webkit.WebView;

public class WebViewTimeout extends CountDownTimer {

    public final WebViewTask owner;

    public final WebView webView;

    public WebViewTimeout(WebViewTask owner, long millisInFuture, long countDownInterval, WebView webView) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (owner.completed || owner.cancelled) {
            return;
        }
        DebugLog.log(WebViewTask.describe(""));
        if (webView != null) {
            webView.destroy();
            ((CaptchaWebView) webView).notifyResult(3003, ErrorMessages.getMessage(3003));
        }
    }
}
