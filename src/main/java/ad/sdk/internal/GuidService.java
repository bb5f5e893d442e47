package ad.sdk.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote device-id service, reached through GuidServiceProxy.
 */
public interface GuidService extends IInterface {
    String getOaid() throws RemoteException;
}
