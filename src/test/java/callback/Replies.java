package callback;

import error.ApiError;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: keeps what an API call answered and waits for it on the main looper. */
public class Replies<T> implements ApiCallback<T> {
    public T response;
    public String body;
    public ApiError error;

    @Override
    public void onResponse(T response) {
        this.response = response;
    }

    @Override
    public void onResponseBody(String body) {
        this.body = body;
    }

    @Override
    public void onError(ApiError error) {
        this.error = error;
    }

    public Replies<T> await() {
        waitFor(() -> body != null || error != null);
        return this;
    }

    /**
     * Runs the main looper, its clock moving about as fast as real time, until the condition
     * holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
