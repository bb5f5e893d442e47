/*
 * Implements SupplierService over BinderProxy, each method calling the remote side with its index
 * in declaration order: getOaid 0, isSupported 1, getVaid 2, getAaid 3.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of SupplierService.
 */
public class SupplierServiceProxy extends BinderProxy implements SupplierService {
    public SupplierServiceProxy(IBinder remote) {
        // SupplierServiceDescriptor.decode returns its first argument, so the key 24 is unused.
        super(remote, SupplierServiceDescriptor.decode("", 24));
    }

    @Override
    public String getOaid() throws RemoteException {
        return callString(0);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        return callBoolean(1);
    }

    @Override
    public String getVaid() throws RemoteException {
        return callString(2);
    }

    @Override
    public String getAaid() throws RemoteException {
        return callString(3);
    }
}
