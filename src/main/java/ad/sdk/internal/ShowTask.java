package ad.sdk.internal;

/**
 * Shows the captcha dialog once the page is ready.
 */
public class ShowTask implements Runnable {
    private final CaptchaPresenter presenter;

    public ShowTask(CaptchaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.onShow();
    }
}
