/*
 * Base of hand-written binder clients: a subclass picks a method index and calls callString or
 * callBoolean, which send the call through call and read one typed value from the reply.
 */
package ad.sdk.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a remote id service the way AIDL does: the interface token, then the arguments, one
 * transaction per method, numbered from FIRST_CALL_TRANSACTION in the interface's order.
 */
abstract class BinderProxy implements IInterface {
    private final IBinder remote;
    /**
     * Written first in every request; the remote stub checks this token before reading arguments.
     */
    private final String descriptor;

    BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    final String callString(int method, String... args) throws RemoteException {
        Parcel reply = call(method, args);
        try {
            // The reply is recycled right after this read, so it must not outlive this method.
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    final boolean callBoolean(int method) throws RemoteException {
        Parcel reply = call(method);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    /**
     * Ownership: on success the caller gets the reply and must recycle it; on an exception it is
     * recycled here before rethrowing. The data parcel is recycled in every case.
     */
    private Parcel call(int method, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            // Flags 0 make a two-way call that blocks until the reply arrives; method 2 becomes
            // transaction 1 + 2 = 3.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply, before any value is
            // read.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
