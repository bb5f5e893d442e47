/*
 * Implements IdentifierService over BinderProxy: methods use indexes 0 to 3 in declaration order,
 * and getVaid and getAaid also pass the package name to the remote call.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of IdentifierService.
 */
public class IdentifierServiceProxy extends BinderProxy implements IdentifierService {
    public IdentifierServiceProxy(IBinder remote) {
        // IdentifierServiceDescriptor.decode returns its first argument as is, so the key has no
        // effect.
        super(remote, IdentifierServiceDescriptor.decode("", 13));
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
    public String getVaid(String packageName) throws RemoteException {
        return callString(2, packageName);
    }

    @Override
    public String getAaid(String packageName) throws RemoteException {
        return callString(3, packageName);
    }
}
