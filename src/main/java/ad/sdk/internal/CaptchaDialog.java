package ad.sdk.internal;

import android.app.Dialog;
import android.content.Context;

/**
 * The sensor captcha's dialog: a CaptchaWebView with JsBridge as its JavaScript interface. It
 * stays hidden until the page asks to be shown; WebViewTimeout ends the captcha when the page has
 * not done so within ServerConfig.connectTimeoutMs, and cancelling the dialog ends it too.
 */
public class CaptchaDialog extends Dialog {

    /**
     * Told how the captcha ended when it failed.
     */
    public interface DialogListener {
        void onError(int code, String message);
    }

    public final DialogListener listener;
    final WebViewTask task = new WebViewTask();
    final CaptchaWebView webView;

    public CaptchaDialog(Context context, DialogListener listener) {
        super(context);
        this.listener = listener;
        webView = new CaptchaWebView(context, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ConsoleChromeClient());
        webView.addJavascriptInterface(new JsBridge(context, new WebHost(this)), "JsBridge");
        setContentView(webView);
        setOnCancelListener(new DialogCancelListener(this));
    }

    void load(String url) {
        webView.loadUrl(url);
        new WebViewTimeout(task, ServerConfig.connectTimeoutMs, 1000L, webView).start();
    }

    /**
     * Hidden-string helpers: each hands back what it is given.
     */
    public static String decode(String encoded) {
        return encoded;
    }

    public static String decodeWithKey(String encoded, int key) {
        return encoded;
    }
}
