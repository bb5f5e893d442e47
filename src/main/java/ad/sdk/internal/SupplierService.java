/*
 * Declares a remote device-id service with three string calls and a support check, none taking
 * arguments, each able to throw RemoteException.
 */
package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through SupplierServiceProxy.
 */
public interface SupplierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;
}
