/*
 * Checks whether a decoded class_method marker appears on the current thread's call stack and sets
 * the shared result to true if it does. It then notifies a thread waiting on the shared lock. When
 * the cancelled flag is set, the task returns at once without notifying.
 */
package ad.sdk.internal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class StackCheckTask  implements
        Runnable {
    public StackCheckTask(AtomicBoolean cancelled, AtomicReference<Boolean> result, Object lock) {
        this.cancelled = cancelled;
        this.result = result;
        this.lock = lock;
    }

    public void run() {
        if (cancelled.get())
            return;

        // The exception is thrown and caught only to capture the running thread's stack trace.
        try {
            throw new Exception("");
        } catch (Exception e) {

            String marker = ConfigStrings.decode(ConfigStrings.encodedStackMarker);

            StackTraceElement[] frames = e.getStackTrace();

            for (StackTraceElement frame : frames) {

                String className = frame.getClassName();
                String methodName = frame.getMethodName();
                // Frames are compared as className_methodName, so the marker must use that exact
                // underscore form. result is only ever set to true here, never back to false.
                methodName = className + "_" + methodName;

                if (marker.equals(methodName)) {
                    result.set(true);
                }
            }

            // notify must be called while holding the lock's monitor, or
            // IllegalMonitorStateException is thrown.
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public final AtomicReference<Boolean> result;
    public final Object lock;
    public final AtomicBoolean cancelled;
}
