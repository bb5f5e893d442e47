package ad.sdk.internal;

/**
 * Ends the captcha with the token the page validated.
 */
public class CaptchaSubmitTask implements Runnable {
    private final CaptchaPresenter presenter;
    private final String token;

    public CaptchaSubmitTask(CaptchaPresenter presenter, String token) {
        this.presenter = presenter;
        this.token = token;
    }

    @Override
    public void run() {
        presenter.onValidated(token);
    }
}
