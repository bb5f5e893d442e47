/*
 * Declares the three calls of the remote id service; their order here matches the transaction
 * indexes 0 to 2 used by DeviceIdServiceProxy.
 */
package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through DeviceIdServiceProxy.
 */
public interface DeviceIdService extends IInterface {
    String getOaid() throws RemoteException;

    String getAaid() throws RemoteException;

    boolean isSupported() throws RemoteException;
}
