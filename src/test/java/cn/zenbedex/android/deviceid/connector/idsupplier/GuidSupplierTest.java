/*
 * Checks that a supplier binds to an id service, reads the OAID through a Binder transaction and
 * only then reports itself supported. A local Binder answers the first call transaction.
 * Robolectric hands that Binder to the supplier's bind request. The supplier's connect callback
 * records the supplier in a list, and the test pumps the main looper until that happens.
 */
package cn.zenbedex.android.deviceid.connector.idsupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import cn.zenbedex.android.device.oaid.BaseConnector;
import cn.zenbedex.android.deviceid.connector.ConnectorConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A supplier binds its id service, reads the OAID through the Binder proxy and says so. */
@RunWith(RobolectricTestRunner.class)
public class GuidSupplierTest {

    @Test
    public void connectedSupplierReadsTheOaidAndIsSupported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The reply follows the usual AIDL layout, writeNoException before the result, so a proxy
        // that reads the status first gets "oaid-1". Any other transaction code returns false,
        // which marks it as unknown.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != IBinder.FIRST_CALL_TRANSACTION) {
                    return false;
                }
                reply.writeNoException();
                reply.writeString("oaid-1");
                return true;
            }
        };
        // Registers the Binder that Robolectric returns when the supplier binds its service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), service);
        List<BaseConnector> connected = new ArrayList<>();
        GuidSupplier supplier = new GuidSupplier(app, new ConnectorConfig(connected::add));
        // No OAID has been read before connect, so the supplier must not report support yet.
        assertFalse(supplier.isSupported());

        supplier.connect();
        // The bind result and the read may finish off the test thread. The loop idles the main
        // looper and sleeps 5 ms up to 200 times, about one second in all, and stops as soon as
        // the callback has added the supplier.
        for (int i = 0; i < 200 && connected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // Exactly one callback, carrying this supplier.
        assertEquals(List.of(supplier), connected);
        assertEquals("oaid-1", supplier.getOaid());
        assertTrue(supplier.isSupported());
    }
}
