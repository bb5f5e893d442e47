/*
 * Implements PackageIdService over BinderProxy: every method passes the package name to callString
 * with its index, 0 for getOaid, 1 for getAaid and 2 for getUdid.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Binder proxy of PackageIdService.
 */
public class PackageIdServiceProxy extends BinderProxy implements PackageIdService {
    public PackageIdServiceProxy(IBinder remote) {
        // ServiceCodes.decodeText returns the text unchanged, and the key is ignored.
        super(remote, ServiceCodes.decodeText("", 14));
    }

    @Override
    public String getOaid(String packageName) throws RemoteException {
        return callString(0, packageName);
    }

    @Override
    public String getAaid(String packageName) throws RemoteException {
        return callString(1, packageName);
    }

    @Override
    public String getUdid(String packageName) throws RemoteException {
        return callString(2, packageName);
    }
}
