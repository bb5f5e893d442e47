package ad.sdk.internal;

import android.app.Activity;

import callback.ResponseCallback;

import com.lucky.coin.sdk.CoinSdk;

import model.AdTaskRequest;
import model.AdTaskResponse;

/**
 * The sensor captcha of a reward claim. When the server's last answer asked for verification
 * (vcVerify), the claim waits for the captcha over the activity in front and is then sent with
 * the page's token, or with the error code that ended the captcha.
 */
public class CaptchaPresenter implements CaptchaDialog.DialogListener {
    public final CaptchaBase base;
    final CaptchaDialog dialog;
    private final AdTaskRequest task;
    private final ResponseCallback<AdTaskResponse> callback;
    private boolean finished;

    CaptchaPresenter(Activity activity, AdTaskRequest task, ResponseCallback<AdTaskResponse> callback) {
        CoinSdk sdk = CoinSdk.getInstance();
        this.base = new CaptchaBase(sdk.getAppId(), sdk.getConfig().channel, task.requestId);
        this.task = task;
        this.callback = callback;
        ServerConfig.reportUrl = ReportUrl.build("/api/v1/captcha/report");
        this.dialog = new CaptchaDialog(activity, this);
        dialog.load(ReportUrl.build("/captcha"));
    }

    /**
     * Sends the claim, through the captcha when the server asked for it and an activity is in
     * front. reportAdTask keeps the server's vcVerify flag under its own (hidden) key.
     */
    public static void claim(AdTaskRequest task, ResponseCallback<AdTaskResponse> callback) {
        Activity front = LifecycleCallbacks.getFrontActivity();
        if (front != null && Boolean.TRUE.equals(AppPrefs.getInstance().prefs.getAll().get(""))) {
            new CaptchaPresenter(front, task, callback);
        } else {
            AdServiceApi.reportAdTask(task, null, null, callback);
        }
    }

    void onShow() {
        if (!finished) {
            dialog.task.completed = true;
            dialog.show();
        }
    }

    void onValidated(String token) {
        if (finish()) {
            AdServiceApi.reportAdTask(task, token, null, callback);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (finish()) {
            AdServiceApi.reportAdTask(task, null, String.valueOf(code), callback);
        }
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        dialog.task.cancelled = true;
        dialog.dismiss();
        return true;
    }
}
