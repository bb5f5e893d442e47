/*
 * Calls the remote GuidService through BinderProxy, built from the remote binder and the
 * descriptor that BinaryDecoder.decodeText returns.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of GuidService.
 */
public class GuidServiceProxy extends BinderProxy implements GuidService {
    public GuidServiceProxy(IBinder remote) {
        super(remote, BinaryDecoder.decodeText("", 59));
    }

    @Override
    public String getOaid() throws RemoteException {
        return callString(0);
    }
}
