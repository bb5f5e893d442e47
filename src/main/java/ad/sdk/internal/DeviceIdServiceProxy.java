/*
 * Maps each DeviceIdService call to a transaction index and lets BinderProxy write the token, send
 * the call and read the reply.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of DeviceIdService.
 */
public class DeviceIdServiceProxy extends BinderProxy implements DeviceIdService {
    public DeviceIdServiceProxy(IBinder remote) {
        super(remote, ServiceTokens.decodeText("", 7));
    }

    @Override
    public String getOaid() throws RemoteException {
        return callString(0);
    }

    @Override
    public String getAaid() throws RemoteException {
        return callString(1);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        // Index 2 is sent as FIRST_CALL_TRANSACTION + 2; any nonzero int in the reply reads as
        // true.
        return callBoolean(2);
    }
}
