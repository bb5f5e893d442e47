package ad.sdk.internal;

import android.content.Context;
import android.view.Choreographer;

/**
 * Watches the frames of the page in front and reports each slow one: priority 1 for a frame over
 * 50 ms, 2 over 300 ms and 3 over 700 ms (frozen).
 */
public class FrameMonitor implements Choreographer.FrameCallback {
    private static final FrameMonitor INSTANCE = new FrameMonitor();

    private String page;
    private int code;
    private ReportCallback callback;
    private long lastFrameNanos;

    public static FrameMonitor getInstance() {
        return INSTANCE;
    }

    public void startTracking(Context context, String page, int code, ReportCallback callback) {
        Choreographer.getInstance().removeFrameCallback(this);
        this.page = page;
        this.code = code;
        this.callback = callback;
        this.lastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stopTracking(String page) {
        if (page.equals(this.page)) {
            Choreographer.getInstance().removeFrameCallback(this);
            this.page = null;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (page == null) {
            return;
        }
        long frameMs = lastFrameNanos == 0L ? 0L : (frameTimeNanos - lastFrameNanos) / 1_000_000L;
        lastFrameNanos = frameTimeNanos;
        if (frameMs > 50L) {
            int priority = frameMs > 700L ? 3 : frameMs > 300L ? 2 : 1;
            callback.report(page, code, priority, new EventInfo(System.currentTimeMillis()));
        }
        // A callback posted a millisecond on runs in the next frame, never in this one.
        Choreographer.getInstance().postFrameCallbackDelayed(this, 1L);
    }
}
