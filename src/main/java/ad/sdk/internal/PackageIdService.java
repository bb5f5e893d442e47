/*
 * Declares a remote device-id service whose three string calls each take a package name and may
 * throw RemoteException.
 */
package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through PackageIdServiceProxy.
 */
public interface PackageIdService extends IInterface {
    String getOaid(String packageName) throws RemoteException;

    String getAaid(String packageName) throws RemoteException;

    String getUdid(String packageName) throws RemoteException;
}
