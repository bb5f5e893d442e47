/*
 * Binds to an external identifier service, keeps a typed handle to it, and answers identifier
 * queries through that handle. getServiceIntent describes the service with an action, an explicit
 * component and the host package name. When onServiceConnected receives a binder, it wraps and
 * stores it, notifies listeners, and then starts a service built the same way. Each getter returns
 * null, or false for isSupported, until a handle is stored, and any failure in a remote call falls
 * back to the same value.
 */
package cn.zenbedex.android.idsupplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import cn.zenbedex.android.device.oaid.AbstractServiceConnector;
import cn.zenbedex.android.device.oaid.ConnectorConfig;
import ad.sdk.internal.SupplierService;
import ad.sdk.internal.SupplierServiceDescriptor;
import ad.sdk.internal.SupplierServiceProxy;

public class IntentServiceConnector extends AbstractServiceConnector {

    /**
     * Null until onServiceConnected stores a wrapped binder; all four getters check it before
     * calling.
     */
    private SupplierService supplierService;

    public IntentServiceConnector(Context context, ConnectorConfig connectorConfig) {
        super(context, connectorConfig);
    }

    // Hex-decodes the string, then undoes the chained XOR keyed by the seed.
    private static String _decode(String str, int seed) {
        try {
            // Two hex digits make one byte, so an odd trailing character is dropped; for example
            // the pair "3f" gives (3 << 4) | 15 = 63. Only lowercase digits appear in the lookup
            // table.
            int byteCount = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(charArray[pos]) << 4;
                bytes[index] = (byte) (high | "0123456789abcdef".indexOf(charArray[pos + 1]));
            }
            // Byte 0 is only XORed with a fixed constant. Each later byte is XORed with the
            // already decoded previous byte and with the key, so decoding must run left to right.
            byte key = (byte) (seed ^ 0x10);
            bytes[0] = (byte) (bytes[0] ^ 8);
            int previous = bytes[0];
            for (int index = 1; index < byteCount; index++) {
                previous = (byte) (previous ^ bytes[index]);
                previous = (byte) (previous ^ key);
                bytes[index] = (byte) previous;
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void startSupplierService() {
        try {
            Intent intent = new Intent(_decode("", 48));
            intent.setClassName(_decode("", 67), _decode("", 22));
            // Carries the host app's package name in an extra.
            intent.putExtra(_decode("", 57), this.context.getPackageName());
            // From API 26 on, apps face background-start limits, so startForegroundService is used
            // there. The empty catch stops a refused start from escaping onServiceConnected.
            if (Build.VERSION.SDK_INT < 26) {
                this.context.startService(intent);
            } else {
                this.context.startForegroundService(intent);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    @Nullable
    public String getOaid() {
        if (this.supplierService != null) {
            try {
                return this.supplierService.getOaid();
            } catch (Throwable th) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int seed = SupplierServiceDescriptor.seed;
        SupplierService connectedService = null;
        if (iBinder != null) {
            // queryLocalInterface returns the stub itself only when the service runs in this
            // process. Otherwise calls go through a SupplierServiceProxy over the binder. A null
            // binder leaves the field null.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(SupplierServiceDescriptor.decode("", 24));
            connectedService = (queryLocalInterface == null || !(queryLocalInterface instanceof SupplierService) ? new SupplierServiceProxy(iBinder) : (SupplierService) queryLocalInterface);
        }
        // The handle is stored before notifying, so listeners that call the getters from their
        // callback already see it. The service start happens only after that.
        this.supplierService = connectedService;
        connectorNotifier.notifyConnected(this);
        startSupplierService();
    }

    @Override
    public boolean isSupported() {
        if (this.supplierService != null) {
            try {
                return this.supplierService.isSupported();
            } catch (Throwable th) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public String getVaid() {
        if (this.supplierService != null) {
            try {
                return this.supplierService.getVaid();
            } catch (Throwable th) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Intent getServiceIntent() {
        // Built like the intent in startSupplierService, with an action, a component and the
        // package-name extra. Each call returns a new Intent.
        Intent intent = new Intent(_decode("", 87));
        intent.setClassName(_decode("", 10), _decode("", 64));
        intent.putExtra(_decode("", 71), this.context.getPackageName());
        return intent;
    }

    @Override
    @Nullable
    public String getAaid() {
        if (this.supplierService != null) {
            try {
                return this.supplierService.getAaid();
            } catch (Throwable th) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getProviderName() {
        // The name is decoded again on every call.
        return _decode("", 94);
    }
}
