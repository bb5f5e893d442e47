/*
 * Background job that asks the owning RetryController for a token up to config.maxRetries times
 * and passes each result to handleResult. Afterwards it records that the first run is over and
 * clears the owner's running flag.
 */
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

        boolean firstRun = true;

        // The stored flag defaults to true when absent; Boolean.valueOf reads any text other than
        // true, in any case, as false.
        String storedFirstRun = ConfigStore.getString(this.context, "403");
        try {
            if (!TextUtils.isEmpty(storedFirstRun)) {
                firstRun = Boolean.valueOf(storedFirstRun);
            }
        } catch (Throwable e) {
            firstRun = true;
        }

        for (int i = 0; i < this.owner.config.maxRetries; ++i) {
            TokenResult result = this.owner.requestToken(this.context, true, firstRun, this.retryType);
            this.owner.handleResult(result, true);
            int resultCode = result.code;
            // Code 0 or -30014 ends the loop early; other codes retry at once, with no delay.
            if (resultCode == 0 || resultCode == -30014) {
                break;
            }
        }

        // Persisted only after the first pass, so later runs call requestToken with firstRun
        // false.
        if (firstRun) {
            this.owner.configStore.putString(this.context, "403", String.valueOf(false), true);
        }

        // Cleared under the monitor with notifyAll so threads waiting on running wake up; this
        // also runs when maxRetries is 0.
        synchronized (this.owner.running) {
            this.owner.running.set(false);
            this.owner.running.notifyAll();
        }
    }
}
