/*
 * Count-down timer whose onTick does nothing; when it expires, it destroys the WebView and reports
 * error 3003, unless the task has already completed or been cancelled.
 */
package ad.sdk.internal;

import android.os.CountDownTimer;
import android.webkit.WebView;

public class WebViewTimeout extends CountDownTimer {

    public final WebViewTask task;

    public final WebView webView;

    public WebViewTimeout(WebViewTask task, long millisInFuture, long countDownInterval, WebView webView) {
        super(millisInFuture, countDownInterval);
        this.task = task;
        this.webView = webView;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // This check keeps a timer that fires late from reporting after the task has finished.
        if (task.completed || task.cancelled) {
            return;
        }
        DebugLog.log(WebViewTask.describe(""));
        if (webView != null) {
            // The WebView must be a CaptchaWebView or the cast below throws; the result is
            // reported after destroy.
            webView.destroy();
            ((CaptchaWebView) webView).notifyResult(3003, ErrorMessages.getMessage(3003));
        }
    }
}
