/*
 * Tests two device-id sources: the OAID that the SDK's init stores from the OpenID SDK, and the id
 * that SignatureIdFetcher reads from a bound service. The fetcher tests install a fake Binder as
 * the service the app binds to. The read helper then runs getResult on a worker thread while the
 * test thread keeps idling the main looper, because bind callbacks arrive on the main looper and a
 * blocked main looper would stall the read. The first fake replies with an id and records what it
 * was sent; the second sleeps past the fetcher's wait.
 */
package ad.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.lucky.coin.sdk.CoinSdk;
import com.lucky.coin.sdk.OaidStore;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device ids: the OAID from the OpenID SDK, and an id read from a bound service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void initRegistersOaidCallbackWithTheOpenIdSdk() {
        GameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        CoinSdk.getInstance().init(app, new CoinSdk.Config.Builder().setAppId("test").build());
        // OaidStore must return the same value the OpenID side saved in the fun_openid
        // preferences.
        String oaid = app.getSharedPreferences("fun_openid", Context.MODE_PRIVATE).getString("oaid", null);
        assertEquals(oaid, OaidStore.getOaid());
    }

    /**
     * The bound service gets the package, the signing certificate's SHA1 and the SDK version in
     * transaction 1; the action, component, descriptor and version are hidden, so all are empty.
     */
    @Test
    public void signatureIdFetcherReadsTheIdFromTheBoundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fetcher reads its context from this static, so it is set before any read.
        AppContextHolder.context = app;
        List<String> sent = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Fails the transaction unless the fetcher wrote the expected interface token
                // first.
                data.enforceInterface(SignatureIdFetcher.DESCRIPTOR);
                // Records the transaction code and the three strings in the order they were
                // written.
                sent.add(code + ":" + data.readString() + ":" + data.readString() + ":" + data.readString());
                reply.writeNoException();
                reply.writeString("device-id-1");
                return true;
            }
        };
        IdResult result = read(app, service);

        assertEquals(0, result.code);
        assertEquals("device-id-1", result.id);
        assertEquals(1, sent.size());
        // Only the code and the package prefix are checked, not the remaining two strings.
        assertEquals(true, sent.get(0).startsWith("1:" + app.getPackageName() + ":"));
    }

    /** A read that outlasts the one-second wait is no success, so the next call reads again. */
    @Test
    public void slowIdReadIsNoSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    // 1.5 s is longer than the fetcher's one-second wait, so getResult gives up
                    // before this reply comes.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                reply.writeNoException();
                reply.writeString("device-id-1");
                return true;
            }
        };
        // The timed-out read answers code -105 instead of 0.
        assertEquals(-105, read(app, service).code);
    }

    private static IdResult read(Application app, Binder service) throws InterruptedException {
        // Registers the fake for the blank component name the fetcher binds to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), service);
        AtomicReference<IdResult> result = new AtomicReference<>();
        Thread reader = new Thread(() -> result.set(new SignatureIdFetcher().getResult(app)));
        reader.start();
        // Idles the main looper in 10 ms steps until the reader ends, so callbacks posted to the
        // main thread can run.
        while (reader.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            reader.join(10);
        }
        return result.get();
    }
}
