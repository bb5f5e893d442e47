package ad.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

public class RetryTask implements Runnable {
    public final RetryController owner;
    public final Context context;
    public final int retryType;

    public RetryTask(RetryController controller, Context ctx, boolean isInit, int type) {
        this.owner = controller;
        this.context = ctx;
        this.retryType = type;
    }

    @Override
    public void run() {

        boolean statusOk = true;

        String error403 = ConfigStore.getString(this.context, "403");
        try {
            if (!TextUtils.isEmpty(error403)) {
                statusOk = Boolean.valueOf(error403);
            }
        } catch (Throwable e) {
            statusOk = true;
        }

        for (int i = 0; i < this.owner.config.maxRetries; ++i) {
            TokenResult src = this.owner.requestToken(this.context, true, statusOk, this.retryType);
            this.owner.handleResult(src, true);
            int resultCode = src.code;
            if (resultCode == 0 || resultCode == -30014) {
                break;
            }
        }

        if (statusOk) {
            this.owner.configStore.putString(this.context, "403", String.valueOf(false), true);
        }

        synchronized (this.owner.running) {
            this.owner.running.set(false);
            this.owner.running.notifyAll();
        }
    }
}
