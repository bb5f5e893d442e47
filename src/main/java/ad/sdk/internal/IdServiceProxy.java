/*
 * Implements IdService over BinderProxy: each method calls the remote side with its own index, 0
 * to 3 in declaration order, and returns its string or boolean.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of IdService.
 */
public class IdServiceProxy extends BinderProxy implements IdService {
    public IdServiceProxy(IBinder remote) {
        // ServiceConstants.decodeText returns its first argument unchanged, so the key has no
        // effect.
        super(remote, ServiceConstants.decodeText("", 46));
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
    public String getUdid() throws RemoteException {
        return callString(2);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        return callBoolean(3);
    }
}
