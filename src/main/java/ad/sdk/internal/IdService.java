/*
 * Declares four calls of a remote device-id service, three returning text and one a support flag,
 * each able to throw RemoteException.
 */
package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through IdServiceProxy.
 */
public interface IdService extends IInterface {
    String getOaid() throws RemoteException;

    String getAaid() throws RemoteException;

    String getUdid() throws RemoteException;

    boolean isSupported() throws RemoteException;
}
