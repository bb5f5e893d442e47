/*
 * Binds to an identifier service and keeps the wrapped binder in a static field, so all instances
 * of this class share the service that connected last. getServiceIntent names only an explicit
 * component. onServiceConnected wraps the binder as an IdentifierService, either the in-process
 * object or an IdentifierServiceProxy, stores it and notifies listeners. Until then the getters
 * return null, or false for isSupported. getSupplierId needs no connection, because it only
 * decodes a string.
 */
package cn.zenbedex.android.idsupplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import cn.zenbedex.android.common.util.StringDecoder;
import cn.zenbedex.android.device.oaid.AbstractServiceConnector;
import cn.zenbedex.android.device.oaid.ConnectorConfig;
import ad.sdk.internal.IdentifierService;
import ad.sdk.internal.IdentifierServiceDescriptor;
import ad.sdk.internal.IdentifierServiceProxy;

public class ServiceConnector extends AbstractServiceConnector {
    /**
     * Static, so a connection made through one instance is used by every other instance too.
     */
    private static IdentifierService service;

    public ServiceConnector(Context context, ConnectorConfig connectorConfig) {
        super(context, connectorConfig);
    }

    // Hex-decodes the string, then undoes the chained XOR keyed by the seed.
    private static String _decode(String str, int seed) {
        try {
            int byteCount = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(charArray[pos]) << 4;
                bytes[index] = (byte) (high | "0123456789abcdef".indexOf(charArray[pos + 1]));
            }
            // The key is the seed XOR 0x12, applied in the chained pass after byte 0 is XORed with
            // 0x4e.
            byte key = (byte) (seed ^ 0x12);
            bytes[0] = (byte) (bytes[0] ^ 0x4e);
            int previous = bytes[0];
            for (int index = 1; index < byteCount; index++) {
                previous = (byte) (previous ^ bytes[index]);
                previous = (byte) (previous ^ key);
                bytes[index] = (byte) previous;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String buildSupplierId() {
        // Produced entirely from a decoded constant, independent of the bound service.
        return StringDecoder.decode(_decode("", 124));
    }

    @Override
    public String getOaid() {
        if (service == null) {
            return null;
        }
        try {
            return service.getOaid();
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int seed = IdentifierServiceDescriptor.seed;
        IdentifierService identifierService = null;
        if (iBinder != null) {
            // queryLocalInterface yields the stub only for an in-process service. Otherwise calls
            // are marshalled through IdentifierServiceProxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IdentifierServiceDescriptor.decode("", 13));
            identifierService = (queryLocalInterface == null || !(queryLocalInterface instanceof IdentifierService) ? new IdentifierServiceProxy(iBinder) : (IdentifierService) queryLocalInterface);
        }
        // Overwrites the shared field, with null when no binder arrived, before listeners are
        // notified.
        service = identifierService;
        connectorNotifier.notifyConnected(this);
    }

    @Override
    @Nullable
    public String getSupplierId() {
        return buildSupplierId();
    }

    @Override
    public boolean isSupported() {
        if (service == null) {
            return false;
        }
        try {
            return service.isSupported();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public String getVaid() {
        if (service == null) {
            return null;
        }
        try {
            // Unlike getOaid, getVaid and getAaid pass the host app's package name to the service.
            return service.getVaid(this.context.getPackageName());
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public Intent getServiceIntent() {
        try {
            // The intent carries only an explicit component, with no action or extras. A failure
            // while building it returns null.
            Intent intent = new Intent();
            intent.setClassName(_decode("", 105), _decode("", 2));
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getAaid() {
        if (service == null) {
            return null;
        }
        try {
            return service.getAaid(this.context.getPackageName());
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public String getProviderName() {
        // Decoded again on every call.
        return _decode("", 117);
    }
}
