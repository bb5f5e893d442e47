/*
 * Declares a remote device-id service with two calls that take no argument and two that take a
 * package name, each able to throw RemoteException.
 */
package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through IdentifierServiceProxy.
 */
public interface IdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getVaid(String packageName) throws RemoteException;

    String getAaid(String packageName) throws RemoteException;
}
