/*
 * Supplies the binder call for ServiceIdFetcher. It sends this app's package name, the SHA-1 of
 * its first signing certificate and a configured string to the remote service, and returns the
 * string the service sends back. The context comes from AppContextHolder, which must be set before
 * a query runs.
 */
package ad.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.security.MessageDigest;

/**
 * 通过 Binder 远程调用服务，以应用包名和签名摘要获取ID。
 */
public class SignatureIdFetcher extends ServiceIdFetcher {

    /**
     * Written first in each request; the receiving side compares it when it enforces the
     * interface.
     */
    public static final String DESCRIPTOR = ConfigStrings.decode(ConfigStrings.INTERFACE_DESCRIPTOR);

    // 计算应用首个签名的 SHA1 十六进制字符串
    private String getSignatureSha1(Context context, String appPackageName){
        // Stays null when package info or signatures cannot be read, and the null is then written
        // to the parcel as a null string.
        String currentSha1 = null;
        Signature[] signatures = null;
        try{
            signatures = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES).signatures;
        }catch (Throwable ignored){
            // ignore
        }
        if(signatures != null && signatures.length > 0){
            byte[] signatureBytes = signatures[0].toByteArray();
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                if(sha1 != null){
                    byte[] digestBytes = sha1.digest(signatureBytes);
                    StringBuilder sha1Builder = new StringBuilder();
                    for (byte b : digestBytes){
                        // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a
                        // zero-padded pair. Byte 0x0A gives "10a", which becomes "0a", and byte -1
                        // gives "1ff", which becomes "ff". The result is 40 lowercase hex
                        // characters.
                        sha1Builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1,3));
                    }
                    currentSha1 = sha1Builder.toString();
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        return currentSha1;
    }

    @Override
    public String readIdFromBinder(IBinder service) throws RemoteException {
        Context context;
        synchronized (AppContextHolder.class) {
            // A null context throws NullPointerException on the next line, which fetchId records
            // as -102.
            context = AppContextHolder.context;
        }
        String packageName = context.getPackageName();
        String appSha1 = getSignatureSha1(context, packageName);

        String appId = ConfigStrings.decode(ConfigStrings.SDK_VERSION);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(appSha1);
            data.writeString(appId);

            // FIRST_CALL_TRANSACTION is the first method code, and flags 0 make this a blocking
            // two-way call.
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);

            // readException rethrows any exception the service wrote into the reply before the
            // string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled in finally, so they are returned to the pool even when
            // transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
