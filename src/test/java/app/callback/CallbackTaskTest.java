package app.callback;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Each execute runs the callback once and asks for no rerun. */
public class CallbackTaskTest {

    @Test
    public void executeRunsTheCallbackOnce() {
        AtomicInteger runs = new AtomicInteger();
        CallbackTask task = new CallbackTask(runs::incrementAndGet, "", false, "task", true);
        assertEquals(-1L, task.execute());
        assertEquals(1, runs.get());
    }
}
