/*
 * Checks the crash handler that the SDK's init installs as the default handler, and the argument
 * check in BuglyInitializer.init. setUp puts a recording handler in place before init, so the
 * SDK's handler sits in front of it and every throwable it passes on lands in passedOn. tearDown
 * puts back the handler the JVM had, so later tests are unaffected. The crash test feeds the
 * handler two exceptions, then compares the SDK's cache directory with what was passed on.
 */
package ad.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lucky.coin.sdk.CoinSdk;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crashes: the SDK's init installs CrashHandler; BuglyInitializer.init checks its arguments and
 * then runs up to its hidden host aliases and hidden SDK class, so neither is started.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    /**
     * Captured when the test instance is built, before setUp replaces it, so tearDown can restore
     * it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Throwable> passedOn = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        GameServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Must run before init, or the SDK's handler would pass crashes to the JVM's handler
        // instead of this recorder.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CoinSdk.getInstance().init(app, new CoinSdk.Config.Builder().setAppId("test").build());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashesNamingTheSdkAreWrittenAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        RuntimeException other = new RuntimeException("other");
        // With no frames the exception names no SDK code, so the handler writes no file for it.
        other.setStackTrace(new StackTraceElement[0]);
        handler.uncaughtException(Thread.currentThread(), other);
        File dir = new File(CacheFiles.getCacheDirPath(app));
        // The directory may not exist yet; that counts as zero files.
        assertEquals(0, dir.exists() ? dir.list().length : 0);

        // Created here in a class inside the SDK's package, so its stack trace names that code and
        // the handler writes it.
        RuntimeException ours = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), ours);

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("boom"));
        // Both exceptions reach the previous handler in throw order, whether or not they were
        // written.
        assertEquals(List.of(other, ours), passedOn);
    }

    @Test
    public void buglyInitChecksItsArgumentsAndStopsAtTheHiddenValues() {
        InitParams params = new InitParams();
        params.appId = "app";
        // With only appId set the arguments fail the check; setting host lets init go on far
        // enough to store the application.
        assertThrows(IllegalArgumentException.class, () -> BuglyInitializer.init(app, params));

        params.host = "alpha";
        BuglyInitializer.init(app, params);
        assertSame(app, BuglyInitializer.application);
    }
}
