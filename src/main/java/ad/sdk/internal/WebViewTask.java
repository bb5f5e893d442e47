package ad.sdk.internal;

/**
 * The captcha page's run: completed once the page has shown itself, cancelled once the captcha
 * has ended. WebViewTimeout gives up on a run that is neither.
 */
public class WebViewTask {
    public volatile boolean completed;
    public volatile boolean cancelled;

    /**
     * Hidden-string helper: hands back the text as given.
     */
    public static String describe(String encoded) {
        return encoded;
    }
}
