package ad.sdk.internal;

import android.os.IInterface;

/**
 * Interface of a service served over Binder.
 */
public interface IRemoteService extends IInterface {
}
